/*
 * Accepts a task as a free community errand. On a successful backend call, the server's task, with
 * every money field zeroed and the volunteer flag set, replaces the cached copy and drives the
 * events. Otherwise the caller's updatedTask and nextStatus are emitted instead. The helper's chat
 * message is sent in both cases, after the backend attempt and before any fallback events, and the
 * synced flag keeps the two event paths from both running in the normal case.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.User

internal suspend fun TaskRepository.acceptTaskForFree(
    taskId: String,
    baseTask: Task,
    helper: User,
    updatedTask: Task,
    nextStatus: TaskStatus
) {
    // A backend failure here does not stop the chat message and fallback events after this block.
    var synced = false
    try {
        val jwtToken = AuthRepository.instance.getJwtToken()
        val authHeader = if (!jwtToken.isNullOrBlank()) "Bearer $jwtToken" else null
        val response = ApiClient.taskApiService.acceptTaskForFree(taskId, authHeader)
        if (response.isSuccessful && response.body() != null) {
            // A free task carries no amounts
            val result = response.body()!!.toDomain(AuthRepository.instance.currentUser.value)
                .copy(paymentAmount = 0.0, platformFee = 0.0, helperEarnings = 0.0, isCommunityVolunteer = true)
            val currentList = _tasks.value.toMutableList()
            val index = currentList.indexOfFirst { it.id == taskId }
            if (index != -1) {
                currentList[index] = result
                _tasks.value = currentList
            }
            // On success these events fire with the server's task, and the ones below with
            // updatedTask and nextStatus are skipped.
            updateService.emit(TaskEvent.HelperAssigned(result))
            updateService.emit(
                TaskEvent.StatusChanged(
                    result,
                    baseTask.status,
                    result.status
                )
            )
            // This is set only after both emits return, so an exception thrown by emit inside the
            // try is logged and leaves synced false, which makes the fallback events fire as well.
            synced = true
        }
    } catch (e: Exception) {
        println("TaskRepository: Failed to sync acceptTaskForFree to backend: ${e.message}")
    }

    ChatRepository.instance.sendMessage(
        taskId = taskId,
        senderId = helper.id,
        senderName = helper.name,
        content = "🤝 I'm doing this errand for FREE to support our neighborhood community! ❤️"
    )

    if (!synced) {
        updateService.emit(TaskEvent.HelperAssigned(updatedTask))
        updateService.emit(TaskEvent.StatusChanged(updatedTask, baseTask.status, nextStatus))
    }
}
