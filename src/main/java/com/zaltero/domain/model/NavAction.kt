/*
 * Serializable action that ties a label, emoji and default message to a location target.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class NavAction(
    val label: String,
    val emoji: String,
    val target: LocationTarget,
    val defaultMessage: String
)
