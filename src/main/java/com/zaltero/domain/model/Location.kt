/*
 * Holds a serializable place record with a name, an address, an optional landmark and coordinates,
 * plus factory functions that build fixed instances. Every field except name and address has a
 * default, so callers need to supply only those two.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Location(
    val id: String = "",
    val name: String,
    val address: String,
    val landmark: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val isApproximate: Boolean = false
) {
    companion object {
        /**
         * The id, both text fields and the landmark are blank, and the coordinates default to 0.0,
         * 0.0.
         */
        fun empty() = Location(
            name = "",
            address = ""
        )

        fun mockNoida() = Location(
            id = "loc_noida_18",
            name = "Sector 18 Market",
            address = "Sector 18, Noida, Uttar Pradesh 201301",
            landmark = "Near Metro Station Gate 2",
            latitude = 28.5708,
            longitude = 77.3271
        )

        fun mockCurrentLocation() = Location(
            id = "loc_current",
            name = "Current Location",
            address = "Block 7, Lakeside Residency, Sample City",
            landmark = "Near Clubhouse",
            latitude = 28.5147,
            longitude = 77.3824,
            isApproximate = false
        )
    }
}
