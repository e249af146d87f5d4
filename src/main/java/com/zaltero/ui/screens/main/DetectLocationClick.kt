package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.data.location.LocationHelper
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DetectLocationClick(
    private val coroutineScope: CoroutineScope,
    private val isDetectingGps: MutableState<Boolean>,
    private val addressInputText: MutableState<String>
) : Function0<Unit> {
    /**
     * Click handler for live location. The detecting flag is raised only when permission is
     * already granted, and before the launch so the spinner shows at once.
     */
    override fun invoke() {
        val locationHelper = LocationHelper()
        val controller = ZalteroPlatform.getPlatformController()
        val hasPermission = locationHelper.hasLocationPermission(controller)
        if (hasPermission) {
            isDetectingGps.value = true
            coroutineScope.launch {
                detectLiveLocation(isDetectingGps, addressInputText)
            }
        } else {
            // Without permission, isDetectingGps is not changed here.
            requestLocationAndDetect(
                coroutineScope,
                isDetectingGps,
                addressInputText
            )
        }
    }
}
