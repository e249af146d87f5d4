/*
 * Reads the live location, then clears the detecting flag and either stores the place name and
 * reloads nearby tasks within the filter's distance and category, or toasts why no location came
 * back.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.data.location.LocationHelper
import com.zaltero.data.repository.TaskFilter
import com.zaltero.data.repository.TaskRepository
import com.zaltero.ui.ZalteroPlatform

private suspend fun detectLocation(
    filter: TaskFilter,
    isDetectingLocation: MutableState<Boolean>,
    detectedLocationName: MutableState<String>
) {
    val location = LocationHelper().getCurrentLiveLocation(ZalteroPlatform.platformController)
    // Cleared before branching, so the detecting indicator ends whether or not a location was
    // found.
    isDetectingLocation.value = false

    if (location != null) {
        detectedLocationName.value = location.name
        TaskRepository.getInstance().refreshNearbyTasks(
            latitude = location.latitude,
            longitude = location.longitude,
            radiusKm = filter.maxDistanceKm,
            category = filter.category
        )
        ZalteroPlatform.showToast("Updated to GPS: ${location.name}")
    } else if (LocationHelper().hasLocationPermission(ZalteroPlatform.platformController)) {
        ZalteroPlatform.showToast("Could not detect GPS")
    } else {
        ZalteroPlatform.showToast("Please grant permission and tap again.")
    }
}
