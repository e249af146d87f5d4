/*
 * Accepts a helper's counter offer by asking the backend to assign that helper at the offered
 * amount, then posts a chat message as the requester and emits assignment and status-change events
 * built from the caller's updatedTask. The cached task list is left untouched here, and the status
 * event always reports ACCEPTED as the new status, whatever updatedTask.status holds.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.TaskAssignRequestDto
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.CounterOffer
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus

internal suspend fun TaskRepository.acceptCounterOffer(
    taskId: String,
    offer: CounterOffer,
    baseTask: Task,
    updatedTask: Task
) {
    // A failed or refused assign call skips the chat message and both events below.
    try {
        val jwtToken = AuthRepository.instance.getJwtToken()
        // A null or blank token sends no Authorization header instead of an empty bearer value.
        val authHeader = if (!jwtToken.isNullOrBlank()) "Bearer $jwtToken" else null
        val response = ApiClient.taskApiService.assignHelper(
            taskId = taskId,
            body = TaskAssignRequestDto(
                helperId = offer.helperId,
                agreedAmount = offer.offeredAmount
            ),
            authHeader = authHeader
        )
        if (!response.isSuccessful) return
    } catch (e: Exception) {
        println("TaskRepository: Could not sync assign to backend: ${e.message}")
        return
    }

    // The amount is cut by toInt, so an offer of 249.9 appears as ₹249.
    ChatRepository.instance.sendMessage(
        taskId = taskId,
        senderId = baseTask.requester.id,
        senderName = baseTask.requester.name,
        content = "🤝 Accepted counter offer of ₹${offer.offeredAmount.toInt()}! Let's get started."
    )

    updateService.emit(TaskEvent.HelperAssigned(updatedTask))
    updateService.emit(TaskEvent.StatusChanged(updatedTask, baseTask.status, TaskStatus.ACCEPTED))
}
