/*
 * Runs in the background after updateTaskStatus has already changed the list. It posts a status
 * message to the task chat, sends the new status to the backend, and then either stores the
 * server's copy of the task or reverts the local change. A chat failure is only logged and does
 * not stop the backend sync.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.TaskStatusUpdateRequestDto
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.TaskStatus

internal suspend fun TaskRepository.handleUpdateTaskStatus(
    taskId: String,
    newStatus: TaskStatus,
    oldStatus: TaskStatus
) {
    // Read once to name the chat sender; with nobody signed in the message is sent as id "helper"
    // and name "Helper".
    val currentUser = AuthRepository.getInstance().currentUser.value

    // ── Automated Chat Message ─────────────────────────────────────────────────────
    val message = when (newStatus) {
        // Each listed status has a fixed chat line; any other status, such as CANCELLED, gets the
        // generic text with its displayName.
        TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> "\uD83D\uDEF5 I'm heading to the pickup location now!"
        TaskStatus.ARRIVED_AT_PICKUP -> "\uD83D\uDCCD I've arrived at the pickup location."
        TaskStatus.PICKED_UP -> "\uD83D\uDECD\uFE0F Item picked up! Heading towards destination."
        TaskStatus.IN_TRANSIT -> "\uD83D\uDE97 In transit to your address."
        TaskStatus.ARRIVED_AT_DESTINATION -> "\uD83C\uDFE0 I have arrived at the destination!"
        TaskStatus.COMPLETED_BY_HELPER -> "\uD83C\uDF89 Task completed! Please confirm and release payment."
        else -> "Status updated to: ${newStatus.displayName}"
    }
    try {
        ChatRepository.getInstance().sendMessage(
            taskId,
            currentUser?.id ?: "helper",
            currentUser?.name ?: "Helper",
            message
        )
    } catch (e: Exception) {
        println("TaskRepository: Failed to send status update chat msg: ${e.message}")
    }

    // ── Backend Sync ───────────────────────────────────────────────────────────────────
    try {
        val token = AuthRepository.getInstance().getJwtToken()
        val authHeader = if (!token.isNullOrBlank()) "Bearer $token" else null

        val response = ApiClient.taskApiService.updateStatus(
            taskId,
            TaskStatusUpdateRequestDto(newStatus.name),
            authHeader
        )
        // An empty success body leaves the local list unchanged and emits no event; an error
        // response falls through to the undo below.
        if (response.isSuccessful && response.body() != null) {
            // The server copy replaces the held one only if the task is still in the list, but the
            // event is emitted either way.
            val updatedTask = response.body()!!.toDomain(AuthRepository.getInstance().currentUser.value)
            val newList = _tasks.value.toMutableList()
            val idx = newList.indexOfFirst { it.id == taskId }
            if (idx != -1) {
                newList[idx] = updatedTask
                _tasks.value = newList
            }
            updateService.emit(TaskEvent.StatusChanged(updatedTask, oldStatus, newStatus))
        }
        // Any success returns here, so the undo below runs only for an error response or an
        // exception.
        if (response.isSuccessful) return
    } catch (e: Exception) {
        // The undo changes the task only while it still shows newStatus, so a newer status set in
        // the meantime is not overwritten.
        println("TaskRepository: Failed to sync updateTaskStatus to backend: ${e.message}")
    }
    // The backend refused the change or could not be reached: the task goes back to the status it
    // had before updateTaskStatus set the new one.
    _tasks.value = _tasks.value.map { if (it.id == taskId && it.status == newStatus) it.copy(status = oldStatus) else it }
}
