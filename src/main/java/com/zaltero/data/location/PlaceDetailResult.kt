/*
 * Serializable internal place detail; each field defaults to null, and formatted_address matches
 * its snake_case JSON key.
 */
package com.zaltero.data.location

import kotlinx.serialization.Serializable

@Serializable
internal data class PlaceDetailResult(
    val name: String? = null,
    val formatted_address: String? = null,
    val geometry: PlaceGeometry? = null
)
