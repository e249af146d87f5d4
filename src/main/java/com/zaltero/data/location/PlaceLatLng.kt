/*
 * Holds two required Double values, lat and lng, matched by their property names during
 * serialization.
 */
package com.zaltero.data.location

import kotlinx.serialization.Serializable

@Serializable
internal data class PlaceLatLng(
    val lat: Double,
    val lng: Double,
)
