/*
 * Click handler that drops the pending image by setting its state to null.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class ClearAttachment(private val pendingImageBase64: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        pendingImageBase64.value = null
    }
}
