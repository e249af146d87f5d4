/*
 * Runs a two-step reveal on the caller's coroutine. It sets startAnimation, waits 1.2 seconds,
 * then sets showLogo, so anything reading these states sees them change in that order.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Animate sheet: show success then transition to Zaltero logo. */
internal suspend fun withdrawalSheetAnimation(
    startAnimation: MutableState<Boolean>,
    showLogo: MutableState<Boolean>
) {
    setStartAnimation(startAnimation, true)
    // delay suspends without blocking; if the coroutine is cancelled here, showLogo is never set.
    delay(1200)
    setShowLogo(showLogo, true)
}

internal fun setStartAnimation(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setShowLogo(state: MutableState<Boolean>, value: Boolean) { state.value = value }
