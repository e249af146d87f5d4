/*
 * A serializable occurrence status with four values; it has no DRAFT or ARCHIVED, unlike
 * EventStatus.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

@Serializable
enum class OccurrenceStatus {
    SCHEDULED,
    ACTIVE,
    COMPLETED,
    CANCELLED
}
