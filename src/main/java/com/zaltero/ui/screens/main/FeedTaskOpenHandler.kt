/*
 * Routes a task id to either the active-task screen or the detail screen. It looks the task up in
 * four lists held in Compose state, then checks the current user against the task's participants.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.State
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.User

internal class FeedTaskOpenHandler(
    private val onNavigateToActiveTask: (String) -> Unit,
    private val onNavigateToTaskDetail: (String) -> Unit,
    private val availableTasks: State<List<Task>>,
    private val myPostedTasks: State<List<Task>>,
    private val myAcceptedTasks: State<List<Task>>,
    private val myAllTasksHistory: State<List<Task>>,
    private val currentUser: State<User?>
) : (String) -> Unit {
    override fun invoke(taskId: String) {
        // The lists are joined as available, posted, accepted, then history. If an id appears in
        // more than one list, the first match decides which status is checked.
        val allKnownTasks = (readAvailableTasks(availableTasks) +
            readMyPostedTasks(myPostedTasks) +
            readMyAcceptedTasks(myAcceptedTasks) +
            readMyAllTasksHistory(myAllTasksHistory)).firstOrNull { it.id == taskId }
        // Participants of an active task (matched by id or phone) open the active-task screen
        if (allKnownTasks != null && allKnownTasks.status.isActive()) {
            val isOwner = allKnownTasks.requester.id == readCurrentUser(currentUser)?.id
            // A null helper, or a helper without an id, never counts as a match.
            val isHelper = allKnownTasks.helper?.id?.let { it == readCurrentUser(currentUser)?.id } == true
            val isOwnerByPhone = allKnownTasks.requester.phone == readCurrentUser(currentUser)?.phone
            val isHelperByPhone = allKnownTasks.helper?.phone?.let { it == readCurrentUser(currentUser)?.phone } == true
            if (isOwner || isHelper || isOwnerByPhone || isHelperByPhone) {
                onNavigateToActiveTask(taskId)
                return
            }
        }
        // Unknown ids, inactive tasks and non-participants all end up here.
        onNavigateToTaskDetail(taskId)
    }
}
