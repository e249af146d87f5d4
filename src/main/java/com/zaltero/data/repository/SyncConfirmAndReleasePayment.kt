/*
 * Asks the backend to confirm a task and, when the response succeeds with a body, swaps the
 * server's task into the local list and emits two events. Exceptions are printed, not rethrown, so
 * a failed request leaves the local list unchanged.
 */
package com.zaltero.data.repository

import com.zaltero.data.remote.ApiClient
import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.TaskStatus

suspend fun TaskRepository.syncConfirmAndReleasePayment(taskId: String, oldStatus: TaskStatus) {
    try {
        val authRepo = AuthRepository.getInstance()
        val token = authRepo.getJwtToken()?.let { if (it.isNotBlank()) "Bearer $it" else null }
        val response = ApiClient.taskApiService.confirmTask(taskId, token)
        if (response.isSuccessful && response.body() != null) {
            val task = response.body()!!.toDomain(authRepo.currentUser.value)
            val currentList = _tasks.value.toMutableList()
            val index = currentList.indexOfFirst { it.id == taskId }
            if (index != -1) {
                currentList[index] = task
                _tasks.value = currentList
            }
            // StatusChanged goes out before PaymentReleased; the released amount is the
            // paymentAmount of the server's task, not of the local copy.
            updateService.emit(TaskEvent.StatusChanged(task, oldStatus, TaskStatus.PAYMENT_RELEASED))
            updateService.emit(TaskEvent.PaymentReleased(task, task.paymentAmount))
        }
    } catch (e: Exception) {
        println("TaskRepository: Failed to sync confirmAndReleasePayment to backend: ${e.message}")
    }
}
