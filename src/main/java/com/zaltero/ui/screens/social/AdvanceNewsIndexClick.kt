/*
 * Click handler that steps the shared index forward at once; with mediaCount 3, index 2 wraps to
 * 0.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class AdvanceNewsIndexClick(
    private val mediaCount: Int,
    private val currentIndex: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        currentIndex.value = (currentIndex.value + 1) % mediaCount
    }
}
