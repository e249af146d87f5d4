/*
 * Nests one required PlaceLatLng under the key location, so decoding fails if that key is missing.
 */
package com.zaltero.data.location

import kotlinx.serialization.Serializable

@Serializable
internal data class PlaceGeometry(
    val location: PlaceLatLng,
)
