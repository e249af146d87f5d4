/*
 * Makes one attempt to read the device's live location and reports the result with a toast. On
 * success, the location goes to the selection callback and the search query and suggestions are
 * reset. On failure, a permission check decides which hint to show.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState
import com.zaltero.data.location.LocationHelper
import com.zaltero.domain.model.Location
import com.zaltero.ui.ZalteroPlatform

class CurrentLocationFetch(
    private val onLocationSelected: (Location) -> Unit,
    private val isFetchingGps: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val predictedPlaces: MutableState<List<Location>>
) {
    suspend fun run() {
        val locationHelper = LocationHelper()
        val platformController = ZalteroPlatform.platformController
        val liveLocation = locationHelper.getCurrentLiveLocation(platformController)
        // The fetching flag drops before the branch, so it is lowered whether or not a location
        // came back.
        setIsFetchingGps(isFetchingGps, false)
        if (liveLocation != null) {
            onLocationSelected(liveLocation)
            setSearchQuery(searchQuery, "")
            setPredictedPlaces(predictedPlaces, emptyList())
            ZalteroPlatform.showToast("📍 Set to live GPS location")
        } else {
            val hasPermission = LocationHelper().hasLocationPermission(ZalteroPlatform.platformController)
            if (hasPermission) {
                ZalteroPlatform.showToast("Turn on GPS to fetch location")
            } else {
                ZalteroPlatform.showToast("Please grant permission and tap again.")
            }
        }
    }
}
