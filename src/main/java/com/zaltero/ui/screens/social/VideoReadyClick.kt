/*
 * Click handler that sets the shared video-ready flag to true; repeated calls leave it true.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class VideoReadyClick(
    private val videoReady: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        videoReady.value = true
    }
}
