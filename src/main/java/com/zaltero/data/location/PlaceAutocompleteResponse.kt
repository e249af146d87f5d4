/*
 * Kotlinx-serializable place autocomplete reply; absent predictions decode as an empty list.
 */
package com.zaltero.data.location

import kotlinx.serialization.Serializable

@Serializable
data class PlaceAutocompleteResponse(
    val status: String,
    val predictions: List<PlacePrediction> = emptyList()
)
