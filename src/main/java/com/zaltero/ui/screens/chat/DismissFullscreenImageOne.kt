/*
 * Sets the shared fullscreen image URL state to null on each invocation.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.runtime.MutableState

private class DismissFullscreenImageOne(
    val fullscreenImageUrl: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        fullscreenImageUrl.value = null
    }
}
