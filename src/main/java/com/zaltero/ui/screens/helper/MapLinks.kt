package com.zaltero.ui.screens.helper

import android.content.Intent
import android.net.Uri
import com.zaltero.domain.model.Location
import com.zaltero.ui.ZalteroPlatform
import java.net.URLEncoder

// Map links of the task screens: a point, or the route from pickup to destination.

private fun Location.mapQuery(): String =
    if (latitude != 0.0 || longitude != 0.0) "$latitude,$longitude"
    else URLEncoder.encode(address.ifBlank { name }, "UTF-8")

private fun openMapUrl(url: String) {
    ZalteroPlatform.appContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Opens the maps app at [location]; nothing opens without one. */
internal fun openLocationInMap(location: Location?) {
    location ?: return
    openMapUrl("https://maps.google.com/?q=${location.mapQuery()}")
}

/** Opens directions from [pickup] to [destination], or the one point that is set. */
internal fun openRouteInMap(pickup: Location?, destination: Location?) {
    if (pickup == null || destination == null) return openLocationInMap(pickup ?: destination)
    openMapUrl("https://maps.google.com/?saddr=${pickup.mapQuery()}&daddr=${destination.mapQuery()}")
}
