/*
 * Narrows the repository's per-task message map to the selected task and exposes it as a
 * StateFlow, while a loop keeps re-fetching that task's messages. setTask must run before
 * sendMessage, which needs a task id, and each call replaces the previous poll loop.
 */
package com.zaltero.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.ChatRepository
import com.zaltero.domain.model.ChatMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Holds chat for the currently selected task and polls the repository for new messages. */
class ChatViewModel(
    private val chatRepository: ChatRepository = ChatRepository.getInstance(),
    private val authRepository: AuthRepository = AuthRepository.getInstance(),
) : ViewModel() {

    private val _currentTaskId = MutableStateFlow<String?>(null)

    /**
     * Yields an empty list when no task is set or the map has no entry for it.
     */
    private val _messages = combine(
        chatRepository.getMessages(),
        _currentTaskId,
    ) { all, taskId ->
        taskId?.let { all[it] ?: emptyList() } ?: emptyList()
    }

    private var pollJob: Job? = null

    /**
     * Upstream stays collected five seconds after the last subscriber leaves.
     */
    val messages: StateFlow<List<ChatMessage>> =
        _messages.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun setTask(taskId: String) {
        _currentTaskId.value = taskId
        // Cancelling first leaves one loop alive, polling only the newest task.
        pollJob?.cancel()
        // Repeats every 1.5 seconds until cancelled or viewModelScope ends.
        pollJob = viewModelScope.launch {
            while (true) {
                chatRepository.fetchMessages(taskId)
                delay(1_500)
            }
        }
    }

    fun sendMessage(text: String, otherUserName: String = "Neighbor", imageUrl: String? = null) {
        val taskId = _currentTaskId.value ?: return
        if (text.isBlank() && imageUrl.isNullOrBlank()) return
        val me = authRepository.getCurrentUser().value
        // Without a signed-in user, fixed fallback values stand in.
        val myId = me?.id ?: "usr_demo_user"
        val myName = me?.name ?: "User"
        viewModelScope.launch {
            // Image-only messages get a placeholder caption.
            val display = if (text.isBlank()) "📷 Photo" else text.trim()
            chatRepository.sendMessage(taskId, myId, myName, display, imageUrl, true)
        }
    }
}
