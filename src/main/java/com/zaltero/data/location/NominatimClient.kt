package com.zaltero.data.location

import com.zaltero.data.local.SettingsProvider
import com.zaltero.domain.model.Location

/**
 * Place search for the location pickers: [AppLocationHelper.searchPlaces] (built-in places, then
 * the Geocoder) with the application context.
 */
object NominatimClient {
    suspend fun searchPlaces(query: String): List<Location> =
        AppLocationHelper.searchPlaces(SettingsProvider.context, query)
}
