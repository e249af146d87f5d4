/*
 * Waits five seconds, then steps the shared index forward, wrapping to 0; mediaCount must be
 * nonzero.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun advanceNewsIndex(mediaCount: Int, currentIndex: MutableState<Int>) {
    delay(5000)
    currentIndex.value = (currentIndex.value + 1) % mediaCount
}
