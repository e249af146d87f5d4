/*
 * Callable that clears the shared pending Base64 image state by setting it to null.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ClearPendingImage(
    private val pendingImageBase64: MutableState<String?>
) : () -> Unit {
    override fun invoke() { pendingImageBase64.value = null }
}
