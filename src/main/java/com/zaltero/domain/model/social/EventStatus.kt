/*
 * A serializable event status with six values, encoded under each constant's name.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

@Serializable
enum class EventStatus {
    DRAFT,
    SCHEDULED,
    ACTIVE,
    COMPLETED,
    ARCHIVED,
    CANCELLED
}
