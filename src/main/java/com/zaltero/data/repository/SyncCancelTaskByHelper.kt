package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.TaskCancelRequestDto
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus

suspend fun TaskRepository.syncCancelTaskByHelper(taskId: String, reason: String): Task? {
    try {
        val authRepo = AuthRepository.getInstance()
        // A blank token is passed as null rather than as a bare "Bearer " prefix.
        val token = authRepo.getJwtToken()?.let { if (it.isNotBlank()) "Bearer $it" else null }
        val response = ApiClient.taskApiService.cancelTaskByHelper(taskId, TaskCancelRequestDto(reason), token)
        if (response.isSuccessful && response.body() != null) {
            val task = response.body()!!.toDomain(authRepo.currentUser.value)
            val currentList = _tasks.value.toMutableList()
            val index = currentList.indexOfFirst { it.id == taskId }
            val previousStatus = if (index != -1) currentList[index].status else TaskStatus.ACCEPTED
            if (index != -1) {
                currentList[index] = task
                _tasks.value = currentList
            }
            // The old status is the local one, or ACCEPTED when the task is not held locally. The
            // new status comes from the server's response.
            updateService.emit(TaskEvent.StatusChanged(task, previousStatus, task.status))
            return task
        }
        // The server refused the change: keep the local task as it is.
        if (!response.isSuccessful) return null
    } catch (e: Exception) {
        // After a network failure or an empty body, control falls through to the local reopen below.
        println("TaskRepository: Failed to sync cancelTaskByHelper to backend: ${e.message}")
    }
    // Backend unavailable or no body: reopen the task locally
    val currentList = _tasks.value.toMutableList()
    val index = currentList.indexOfFirst { it.id == taskId }
    if (index != -1) {
        val task = currentList[index]
        // Reopening clears the assigned helper and all applicants, so the task starts over as a
        // fresh posting.
        val updatedTask = task.copy(
            status = TaskStatus.POSTED,
            helper = null,
            assignedHelpers = emptyList()
        )
        currentList[index] = updatedTask
        _tasks.value = currentList
        // The old status here is the local status from before the reset, not a fixed value.
        updateService.emit(TaskEvent.StatusChanged(updatedTask, task.status, TaskStatus.POSTED))
        return updatedTask
    }
    // Null when the task is in neither the backend response nor the local list.
    return null
}
