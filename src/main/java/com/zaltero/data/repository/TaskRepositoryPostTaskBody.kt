/*
 * Sends a domain task to the backend's create endpoint and merges the reply into the repository's
 * in-memory state. On a successful reply with a body, it converts the reply back to a task,
 * records its IDs, replaces the cached list and emits a creation event. Any other reply, or any
 * thrown exception, comes back as a failed Result and is not rethrown.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.TaskCreateRequestDto
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.Task

internal suspend fun TaskRepository.postTaskBody(task: Task): Result<Task> {
    return try {
        println("TaskRepository: Posting task '${task.title}' to ${ApiClient.getBaseUrl()} (pickup=${task.pickupLocation?.latitude},${task.pickupLocation?.longitude} | dest=${task.destinationLocation?.latitude},${task.destinationLocation?.longitude})...")
        // A missing or blank token yields null, so the request carries a null header value instead
        // of a bare "Bearer ".
        val bearer = AuthRepository.getInstance().getJwtToken()?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
        val response = ApiClient.taskApiService.createTask(
            TaskCreateRequestDto(
                title = task.title,
                description = task.description,
                category = task.category.name,
                paymentAmount = task.paymentAmount,
                helpersNeeded = task.helpersNeeded,
                urgency = task.urgency.name,
                scheduledTime = task.scheduledTime,
                scheduledEpoch = task.scheduledAt,

                pickupAddress = task.pickupLocation?.address,
                pickupLat = task.pickupLocation?.latitude,
                pickupLng = task.pickupLocation?.longitude,
                destinationAddress = task.destinationLocation?.address,
                destLat = task.destinationLocation?.latitude,
                destLng = task.destinationLocation?.longitude,
                notes = task.notes,
                photoUrls = task.photoUrls
            ),
            authHeader = bearer
        )
        // A success code with an empty body falls to the error branch, which is what keeps the
        // non-null assertion below from failing.
        if (response.isSuccessful && response.body() != null) {
            val resolvedRequester = task.requester
            val dto = response.body()!!
            println("TaskRepository: Task successfully created in PostGIS with ID: ${dto.id}")
            // The requester comes from the submitted task, not the reply. Both the server ID and
            // the local ID are tracked, since the server may assign a different one.
            val createdTask = dto.toDomain(resolvedRequester).also { ct ->
                locallyCreatedTaskIds.add(ct.id)
                // Also track the original local ID
                locallyCreatedTaskIds.add(task.id)
                knownTaskIds.add(ct.id)
                knownTaskIds.add(task.id)
            }
            // Update local state and broadcast the event
            val newList = (_tasks.value.filter { it.id != createdTask.id } + createdTask)
                .sortedByDescending { it.createdAt }
            _tasks.value = newList
            updateService.emit(TaskEvent.TaskCreated(createdTask))
            Result.success(createdTask)
        } else {
            // Without an error body, the message carries the status code, e.g. "Failed to post
            // task (HTTP 500)".
            val raw = response.errorBody()?.string() ?: "Failed to post task (HTTP ${response.code()})"
            val msg = raw.extractSpringMessage()
            println("TaskRepository: Backend task post non-200: $raw")
            Result.failure(Exception(msg))
        }
    } catch (e: Exception) {
        println("TaskRepository: Network error posting task: ${e.message}")
        Result.failure(e)
    }
}
