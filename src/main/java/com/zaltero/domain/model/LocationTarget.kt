/*
 * A serializable set of three roles that a chosen location can fill.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class LocationTarget {
    PICKUP,
    DESTINATION,
    CONSUMER
}
