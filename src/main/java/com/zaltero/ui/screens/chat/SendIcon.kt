/*
 * Send icon whose tint follows the same test SendAction uses: white when the text is non-blank or
 * an image is pending, otherwise onSurfaceVariant at 40% alpha. Reading both states while
 * composing makes the tint update as the user types or clears the image. For example, "  " is
 * blank, so with no image the icon stays faded.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaltero.ui.theme.white

internal class SendIcon(
    private val inputMessage: MutableState<String>,
    private val pendingImageBase64: MutableState<String?>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Icon(
            Icons.AutoMirrored.Filled.Send,
            contentDescription = "Send",
            modifier = Modifier.size(20.dp),
            tint = if (inputMessage.value.isNotBlank() || pendingImageBase64.value != null) white
            else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
        )
    }
}
