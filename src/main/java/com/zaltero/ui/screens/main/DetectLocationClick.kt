/*
 * Starts a live-location lookup for the address field: with permission already held it raises
 * isDetectingGps and launches detectLiveLocation; without it, requestLocationAndDetect shows the
 * permission request and polls for a grant before running the same lookup. detectLiveLocation
 * writes the found address into the shared address state.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.core.app.ActivityCompat
import com.zaltero.data.location.AppLocationHelper
import com.zaltero.data.location.LocationHelper
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DetectLocationClick(
    private val coroutineScope: CoroutineScope,
    private val isDetectingGps: MutableState<Boolean>,
    private val addressInputText: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        val locationHelper = LocationHelper()
        val controller = ZalteroPlatform.getPlatformController()
        val hasPermission = locationHelper.hasLocationPermission(controller)
        if (hasPermission) {
            // Raised before launching so the button shows progress at once.
            isDetectingGps.value = true
            coroutineScope.launch {
                detectLiveLocation(isDetectingGps, addressInputText)
            }
        } else {
            requestLocationAndDetect(
                coroutineScope,
                isDetectingGps,
                addressInputText
            )
        }
    }
}

/** Fills the address input with the live GPS address, then clears the detecting flag. */
internal suspend fun detectLiveLocation(
    isDetectingGps: MutableState<Boolean>,
    addressInputText: MutableState<String>
) {
    val location = LocationHelper().getCurrentLiveLocation(ZalteroPlatform.platformController)
    // Lowered before the result is checked, so the spinner stops in both outcomes.
    isDetectingGps.value = false
    if (location != null) {
        addressInputText.value = location.address
        ZalteroPlatform.showToast("Location detected: ${location.name}")
    } else {
        ZalteroPlatform.showToast("Could not detect GPS")
    }
}

/**
 * Asks for the location permission, then detects once it is granted. Gives up after 30 seconds
 * without a grant.
 */
internal fun requestLocationAndDetect(
    scope: CoroutineScope,
    isDetectingGps: MutableState<Boolean>,
    addressInputText: MutableState<String>
) {
    val activity = ZalteroPlatform.currentActivity
    // With no current activity no request can be shown, so nothing is launched.
    if (activity == null) {
        ZalteroPlatform.showToast("Please grant permission and tap again.")
        return
    }
    ActivityCompat.requestPermissions(activity, AppLocationHelper.REQUIRED_PERMISSIONS, 0)
    scope.launch {
        // Checks every 500 ms up to 60 times, about 30 seconds; if permission never arrives the
        // coroutine just ends and the flag is never raised.
        repeat(60) {
            if (LocationHelper().hasLocationPermission(ZalteroPlatform.platformController)) {
                isDetectingGps.value = true
                detectLiveLocation(isDetectingGps, addressInputText)
                // Ends polling once detection has run.
                return@launch
            }
            delay(500)
        }
    }
}
