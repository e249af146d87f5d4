/*
 * On send, when the text is non-blank or an image is pending, both go to the view model with a
 * sender name, and then both states are cleared.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.runtime.MutableState
import com.zaltero.domain.model.Task
import com.zaltero.ui.viewmodel.ChatViewModel

internal class SendAction(
    private val viewModel: ChatViewModel,
    private val task: Task?,
    private val inputMessage: MutableState<String>,
    private val pendingImageBase64: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        if (inputMessage.value.isNotBlank() || pendingImageBase64.value != null) {
            viewModel.sendMessage(
                inputMessage.value,
                task?.helper?.name ?: task?.requester?.name ?: "Neighbor",
                pendingImageBase64.value
            )
            inputMessage.value = ""
            pendingImageBase64.value = null
        }
    }
}
