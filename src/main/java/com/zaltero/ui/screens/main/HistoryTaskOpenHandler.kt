/*
 * Routes a task id found in the active, completed or cancelled lists to the active-task screen
 * when its status is active, and otherwise to the detail screen.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.State
import com.zaltero.domain.model.Task

internal class HistoryTaskOpenHandler(
    private val onNavigateToActiveTask: (String) -> Unit,
    private val onNavigateToTaskDetail: (String) -> Unit,
    private val userActiveTasks: State<List<Task>>,
    private val completedTasks: State<List<Task>>,
    private val cancelledTasks: State<List<Task>>
) : (String) -> Unit {
    override fun invoke(taskId: String) {
        val allKnownTasks = (readUserActiveTasks(userActiveTasks) +
            readCompletedTasks(completedTasks) +
            readCancelledTasks(cancelledTasks)).firstOrNull { it.id == taskId }
        // No participant check is made here, and an id found in none of the lists opens the detail
        // screen.
        if (allKnownTasks != null && allKnownTasks.status.isActive()) onNavigateToActiveTask(taskId) else onNavigateToTaskDetail(taskId)
    }
}
