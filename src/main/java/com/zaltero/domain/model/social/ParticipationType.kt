/*
 * A serializable choice between two values, OPEN or CLOSED, encoded by constant name.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

@Serializable
enum class ParticipationType {
    OPEN,
    CLOSED
}
