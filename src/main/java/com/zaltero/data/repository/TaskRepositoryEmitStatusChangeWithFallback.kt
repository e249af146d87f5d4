package com.zaltero.data.repository

import com.zaltero.data.service.TaskEvent
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus

/**
 * Same as [emitStatusChange] but accepts a nullable [existingLocal]; the old status
 * falls back to ACCEPTED when it is missing.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod", "NestedBlockDepth", "RethrowCaughtException")
internal suspend fun TaskRepository.emitStatusChangeWithFallback(updatedTask: Task, existingLocal: Task?) {
        // With no local copy, subscribers see a transition from ACCEPTED even if the task was
        // never accepted here.
        val oldStatus = existingLocal?.status ?: TaskStatus.ACCEPTED
        updateService.emit(
            TaskEvent.StatusChanged(updatedTask, oldStatus, updatedTask.status)
        )
}
