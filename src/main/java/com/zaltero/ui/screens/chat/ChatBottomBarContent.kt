/*
 * Draws the chat input bar from state holders supplied at construction, reading them during
 * composition so that changes to them recompose the bar. A social chat whose event is completed
 * shows a closed notice instead of any input. Every other case stacks an optional preview of the
 * pending image above a row with an image-pick button, a single-line text field and a send button.
 * The send button is enabled and filled with the chat theme color only while the text is non-blank
 * or an image is pending, and its click passes the view model, task and both states to
 * sendMessage.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.social.EventStatus
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.ui.theme.primary
import com.zaltero.ui.viewmodel.ChatViewModel

/**
 * The MutableState fields are the caller's own holders, so typing here writes into state the
 * caller also reads.
 */
internal class ChatBottomBarContent(
    private val isSocial: Boolean,
    private val socialEventState: MutableState<SocialEvent?>,
    private val pendingImageState: MutableState<String?>,
    private val pickImages: () -> Unit,
    private val chatThemeColor: Color,
    private val inputMessageState: MutableState<String>,
    private val viewModel: ChatViewModel,
    private val task: Task
) {
    /**
     * As an operator, invoke lets an instance be called like a composable function, for example
     * content().
     */
    @Composable
    operator fun invoke() {
        // Reading through the delegate subscribes this composition to changes in the social event.
        val socialEvent by socialEventState
        val pendingImage = pendingImageState.value
        // Non-social chats never close, and a null event falls through to the input bar because
        // null?.status is null, not COMPLETED.
        if (isSocial && socialEvent?.status == EventStatus.COMPLETED) {
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp).navigationBarsPadding(), contentAlignment = Alignment.Center) {
                Text("Chat is closed for past events.", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        } else {
            // navigationBarsPadding lifts the bar clear of the system navigation bar, and the 8dp
            // bottom padding is added beneath it.
            Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(bottom = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                if (pendingImage != null) {
                    Surface(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f), border = BorderStroke(1.dp, primary.copy(alpha = 0.5f))) {
                        PendingImagePreview(pendingImageState)
                    }
                }
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = pickImages, modifier = Modifier.size(46.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp))) {
                        androidx.compose.material3.Icon(imageVector = Icons.Filled.Image, contentDescription = "Pick Image", tint = MaterialTheme.colorScheme.primary)
                    }
                    Spacer(Modifier.width(8.dp))
                    // Each edit is written straight back into the shared input state. weight(1f)
                    // gives the field whatever width remains after the two 46dp buttons and two
                    // 8dp spacers.
                    OutlinedTextField(value = inputMessageState.value, onValueChange = { inputMessageState.value = it }, modifier = Modifier.weight(1f), singleLine = true, placeholder = { ImageAttachmentHint(pendingImageState) }, shape = RoundedCornerShape(20.dp), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = MaterialTheme.colorScheme.onSurface, unfocusedTextColor = MaterialTheme.colorScheme.onSurface, focusedContainerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f), unfocusedContainerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f), focusedBorderColor = chatThemeColor, unfocusedBorderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)))
                    Spacer(Modifier.width(8.dp))
                    // One condition drives both the background and enabled. For example, "  " with
                    // no pending image is blank, so the button is disabled and grey.
                    IconButton(onClick = { sendMessage(viewModel, task, inputMessageState, pendingImageState) }, modifier = Modifier.size(46.dp).background(if (inputMessageState.value.isNotBlank() || pendingImageState.value != null) chatThemeColor else MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp)), enabled = inputMessageState.value.isNotBlank() || pendingImageState.value != null) {
                        SendIcon(inputMessageState, pendingImageState)
                    }
                }
            }
        }
    }
}
