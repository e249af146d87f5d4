/*
 * Handles a tap on one suggested place. It fetches fuller details in the given coroutine scope,
 * passes them to the selection callback and resets the search, while the shared loading id marks
 * the place in flight.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState
import com.zaltero.data.location.GooglePlacesClient
import com.zaltero.domain.model.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlaceClickAction(
    private val place: Location,
    private val coroutineScope: CoroutineScope,
    private val loadingPlaceId: MutableState<String?>,
    private val onLocationSelected: (Location) -> Unit,
    private val searchQuery: MutableState<String>,
    private val predictedPlaces: MutableState<List<Location>>
) : () -> Unit {
    override fun invoke() {
        // Any non-null id means a fetch is already running, so taps on every place are ignored
        // until it completes.
        if (getLoadingPlaceId(loadingPlaceId) != null) return
        setLoadingPlaceId(loadingPlaceId, place.id)
        coroutineScope.launch {
            val richDetails = GooglePlacesClient.fetchDetails(place)
                setLoadingPlaceId(loadingPlaceId, null)
                onLocationSelected(richDetails)
                setSearchQuery(searchQuery, "")
                setPredictedPlaces(predictedPlaces, emptyList())
        }
    }
}
