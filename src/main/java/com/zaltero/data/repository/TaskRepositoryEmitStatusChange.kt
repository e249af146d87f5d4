/*
 * Publishes a status-change event through the repository's updateService, pairing the updated task
 * with the previous status taken from the local copy.
 */
package com.zaltero.data.repository

import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.Task

/**
 * Emit a TaskEvent.StatusChanged to all subscribers.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod", "NestedBlockDepth", "RethrowCaughtException")
internal suspend fun TaskRepository.emitStatusChange(updatedTask: Task, existingLocal: Task) {
        updateService.emit(
            TaskEvent.StatusChanged(updatedTask, existingLocal.status, updatedTask.status)
        )
}
