/*
 * Sends a cancellation with its reason to the backend; on a successful response with a body, the
 * server's task replaces the local one and a status change is emitted. Any exception is only
 * printed, so a failed request leaves the local list as it was.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.TaskCancelRequestDto
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.TaskStatus

suspend fun TaskRepository.syncCancelTask(taskId: String, reason: String, oldStatus: TaskStatus) {
    try {
        val authRepo = AuthRepository.getInstance()
        val token = authRepo.getJwtToken()?.let { if (it.isNotBlank()) "Bearer $it" else null }
        val response = ApiClient.taskApiService.cancelTask(taskId, TaskCancelRequestDto(reason), token)
        if (response.isSuccessful && response.body() != null) {
            val task = response.body()!!.toDomain(authRepo.currentUser.value)
            val currentList = _tasks.value.toMutableList()
            val index = currentList.indexOfFirst { it.id == taskId }
            if (index != -1) {
                currentList[index] = task
                _tasks.value = currentList
            }
            // The new status is fixed as CANCELLED whatever the returned task holds, and the event
            // fires even when no local task matched.
            updateService.emit(TaskEvent.StatusChanged(task, oldStatus, TaskStatus.CANCELLED))
        }
    } catch (e: Exception) {
        println("TaskRepository: Failed to sync cancelTask to backend: ${e.message}")
    }
}
