/*
 * Advances the onboarding page by one per call by writing through the shared state, and from page
 * 3 onward calls onFinishOnboarding instead.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

fun onNextClicked(currentPageState: MutableIntState, onFinishOnboarding: () -> Unit) {
    var currentPage by currentPageState
    if (currentPage < 3) {
        currentPage++
    } else {
        onFinishOnboarding()
    }
}
