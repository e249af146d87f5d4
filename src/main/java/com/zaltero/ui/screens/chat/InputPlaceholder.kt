/*
 * Placeholder for the message field that reads the pending image state while composing. It
 * switches between a caption prompt and a plain message prompt, drawn in onSurface at half
 * opacity.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class InputPlaceholder(private val pendingImageBase64: MutableState<String?>) :
    @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Text(
            if (pendingImageBase64.value != null) "Add caption (optional)..." else "Type a message...",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
        )
    }
}
