/*
 * Holds a status string and an optional PlaceDetailResult that stays null when the serialized
 * input omits it.
 */
package com.zaltero.data.location

import kotlinx.serialization.Serializable

@Serializable
internal data class PlaceDetailsResponse(
    val status: String,
    val result: PlaceDetailResult? = null,
)
