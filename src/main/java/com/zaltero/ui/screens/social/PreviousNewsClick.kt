/*
 * Click handler that steps the shared index back one, stopping at 0 instead of wrapping.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class PreviousNewsClick(
    private val currentIndex: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        if (currentIndex.value > 0) {
            currentIndex.value = currentIndex.value - 1
        }
    }
}
