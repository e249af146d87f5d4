package com.zaltero.ui.screens.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zaltero.domain.model.Task
import com.zaltero.ui.viewmodel.ChatViewModel

/** The chat route: the conversation of the task (or event or quote) named by its taskId argument. */
@Composable
fun chatScreen(chatVM: ChatViewModel, navController: NavHostController) {
    val taskId = remember { navController.currentBackStackEntry?.arguments?.getString("taskId") } ?: return
    TaskChatScreen(taskId = taskId, viewModel = chatVM, onBack = { navController.popBackStack() })
}

// The names ChatBottomBarContent and FullscreenUrlSetter call, for the pieces that do these jobs.

@Composable
internal fun PendingImagePreview(pendingImageState: MutableState<String?>) = AttachmentRow(pendingImageState)()

@Composable
internal fun ImageAttachmentHint(pendingImageState: MutableState<String?>) = InputPlaceholder(pendingImageState)()

internal fun sendMessage(viewModel: ChatViewModel, task: Task?, inputMessageState: MutableState<String>, pendingImageState: MutableState<String?>) =
    SendAction(viewModel, task, inputMessageState, pendingImageState)()

internal fun writeFullscreenImageUrl(state: MutableState<String?>, url: String?) { state.value = url }
