/*
 * Reloads the social feed around the device's position for a fixed radius while toggling a
 * refreshing flag. The flag is set before any lookup and cleared in finally, so it drops even when
 * the permission check, the location fetch or the repository call throws, or the coroutine is
 * cancelled. Coordinates come from the live location only when permission is granted and a
 * position is returned; otherwise Location.empty() supplies them.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

import com.zaltero.data.location.LocationHelper
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.Location
import com.zaltero.ui.ZalteroPlatform

import kotlinx.coroutines.CoroutineScope

internal class RefreshFeedAction(
    private val radius: Float,
    private val isRefreshingDelegate: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        setSocialScreenRefreshing(isRefreshingDelegate, true)
        try {
            val platformController = ZalteroPlatform.platformController
            // Without permission or a live fix, the feed is loaded around an empty location
            if (!LocationHelper().hasLocationPermission(platformController)) {
                val location = Location.empty()
                SocialRepository.getInstance().refreshFeed(
                    location.latitude,
                    location.longitude,
                    radius.toDouble(),
                )
            } else {
                // The live location is requested only after the permission check has passed.
                val livePosition = LocationHelper()
                    .getCurrentLiveLocation(platformController)
                if (livePosition == null) {
                    val location = Location.empty()
                    SocialRepository.getInstance().refreshFeed(
                        location.latitude,
                        location.longitude,
                        radius.toDouble(),
                    )
                } else {
                    // The Float radius is widened to Double for the repository, so 5f is passed as
                    // 5.0.
                    SocialRepository.getInstance().refreshFeed(
                        livePosition.latitude,
                        livePosition.longitude,
                        radius.toDouble(),
                    )
                }
            }
        } finally {
            setSocialScreenRefreshing(isRefreshingDelegate, false)
        }
    }
}
