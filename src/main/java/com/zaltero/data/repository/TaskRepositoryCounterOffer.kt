package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.CounterOfferRequestDto
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.User

/**
 * A failed or refused request skips the chat message and UI event. The chat amount
 * is truncated, e.g. 499.9 shows as 499. The event repeats the same status as both old and new.
 */
internal suspend fun TaskRepository.handleCounterOffer(
    taskId: String,
    counterAmount: Double,
    note: String,
    helper: User,
    updatedTask: Task
) {
    try {
        val token = AuthRepository.getInstance().getJwtToken()
        // A null or blank token sends no Authorization header.
        val authHeader = if (!token.isNullOrBlank()) "Bearer $token" else null
        val response = ApiClient.taskApiService.addCounterOffer(
            taskId,
            CounterOfferRequestDto(counterAmount, note),
            authHeader
        )
        if (!response.isSuccessful) return
    } catch (e: Exception) {
        println("TaskRepository: Could not sync counter offer to backend: ${e.message}")
        return
    }

    // Post the counter offer into the task chat
    ChatRepository.getInstance().sendMessage(
        taskId,
        helper.id,
        helper.name,
        "\uD83D\uDCAC Counter Offer: Proposed \u20B9${counterAmount.toInt()}" +
            (if (note.isNotBlank()) " \u2014 Note: $note" else "")
    )

    // Emit to update UI in real-time
    updateService.emit(TaskEvent.StatusChanged(updatedTask, updatedTask.status, updatedTask.status))
}
