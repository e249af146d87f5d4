/*
 * Resets the same fullscreen image URL state to null when invoked.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.runtime.MutableState

private class DismissFullscreenImageTwo(
    val fullscreenImageUrl: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        fullscreenImageUrl.value = null
    }
}
