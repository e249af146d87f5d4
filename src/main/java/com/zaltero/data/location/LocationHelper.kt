package com.zaltero.data.location

import android.content.Context
import com.zaltero.domain.model.Location

/**
 * The screens' handle on [AppLocationHelper]: the platform controller they pass is the Android
 * context the lookups run with. Without one there is no permission and no fix.
 */
class LocationHelper {
    fun hasLocationPermission(controller: Any?): Boolean =
        (controller as? Context)?.let { AppLocationHelper.hasLocationPermission(it) } ?: false

    suspend fun getCurrentLiveLocation(controller: Any?): Location? =
        (controller as? Context)?.let { AppLocationHelper.getCurrentLiveLocation(it) }
}
