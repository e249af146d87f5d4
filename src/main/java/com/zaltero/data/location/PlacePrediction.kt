/*
 * Serializable place suggestion whose snake_case property names must match the incoming JSON keys;
 * a missing structured_formatting decodes as null.
 */
package com.zaltero.data.location

import kotlinx.serialization.Serializable

@Serializable
data class PlacePrediction(
    val place_id: String,
    val description: String,
    val structured_formatting: StructuredFormatting? = null
)
