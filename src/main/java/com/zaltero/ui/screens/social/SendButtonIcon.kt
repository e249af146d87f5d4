/*
 * Supplies the content of the comment send button. It shows a small progress spinner while a
 * comment submission is running and a send icon otherwise. Both are tinted onPrimary so they
 * contrast with the button's primary background.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class SendButtonIcon(
    private val isSubmittingComment: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // SubmitCommentClick sets this flag to true before it launches the submission.
        if (readIsSubmittingComment(isSubmittingComment)) {
            // The spinner is 20dp with a 2dp stroke, slightly larger than the 18dp icon.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                Icons.Default.Send,
                contentDescription = "Send",
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}
