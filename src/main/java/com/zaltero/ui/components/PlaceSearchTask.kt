/*
 * Runs one suspendable search for the stored query, replaces the suggestion list with the results,
 * and only then lowers the searching flag.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState
import com.zaltero.data.location.NominatimClient
import com.zaltero.domain.model.Location

class PlaceSearchTask(
    private val query: String,
    private val predictedPlaces: MutableState<List<Location>>,
    private val isSearching: MutableState<Boolean>
) {
    suspend fun run() {
        val results = NominatimClient.searchPlaces(query)
        setPredictedPlaces(predictedPlaces, results)
        setIsSearching(isSearching, false)
    }
}
