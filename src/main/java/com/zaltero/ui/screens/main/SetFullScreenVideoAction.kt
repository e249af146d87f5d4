/*
 * Writes the given full-screen video flag into the shared state, so one callback handles both
 * entering and leaving full screen.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class SetFullScreenVideoAction(
  val isFullScreenVideoState: MutableState<Boolean>,
) : (Boolean) -> Unit {
  override operator fun invoke(isFullScreenVideo: Boolean) {
    setIsFullScreenVideo(isFullScreenVideoState, isFullScreenVideo)
  }
}
