/*
 * Accepts a task on the backend, swaps the server's version into the cached task list and emits
 * assignment and status-change events. An unsuccessful response or empty body changes nothing and
 * emits nothing, and any exception is only logged, so callers get no failure signal.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.Task

internal suspend fun TaskRepository.acceptTask(taskId: String, task: Task) {
    try {
        val jwtToken = AuthRepository.instance.getJwtToken()
        val authHeader = if (!jwtToken.isNullOrBlank()) "Bearer $jwtToken" else null
        val response = ApiClient.taskApiService.acceptTask(taskId, authHeader)
        if (response.isSuccessful && response.body() != null) {
            val updatedTask = response.body()!!.toDomain(AuthRepository.instance.currentUser.value)
            val currentList = _tasks.value.toMutableList()
            // A task absent from the cache is not appended, yet the events below still fire.
            val index = currentList.indexOfFirst { it.id == taskId }
            if (index != -1) {
                currentList[index] = updatedTask
                _tasks.value = currentList
            }
            updateService.emit(TaskEvent.HelperAssigned(updatedTask))
            // The old status comes from the caller's task, the new one from the server.
            updateService.emit(
                TaskEvent.StatusChanged(
                    updatedTask,
                    task.status,
                    updatedTask.status
                )
            )
        }
    } catch (e: Exception) {
        println("TaskRepository: Failed to sync acceptTask to backend: ${e.message}")
    }
}
