package com.zaltero.data.location

import com.zaltero.data.local.SettingsProvider
import com.zaltero.domain.model.Location

/**
 * Details of a picked search result. Results of [AppLocationHelper.searchPlaces] already carry
 * coordinates; a place without any is looked up by its address, keeping its id and name.
 */
object GooglePlacesClient {
    suspend fun fetchDetails(place: Location): Location {
        if (place.latitude != 0.0 || place.longitude != 0.0) return place
        val found = AppLocationHelper.searchPlaces(SettingsProvider.context, place.address).firstOrNull()
        return found?.copy(id = place.id, name = place.name) ?: place
    }
}
