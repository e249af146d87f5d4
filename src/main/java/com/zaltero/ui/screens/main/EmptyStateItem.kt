/*
 * Builds the list's empty-state content, choosing its title, message and optional action from the
 * screen mode, the helper flag and the sub-filter. The cases are checked in order: explore mode
 * first, then a helper viewing the "ACCEPTED" sub-filter in My Tasks, then everything else.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zaltero.data.repository.TaskFilter
import com.zaltero.ui.components.EmptyStateView

private class EmptyStateItem(
    private val isHelper: Boolean,
    private val onApplyFilter: (TaskFilter) -> Unit,
    private val selectedScreenMode: MutableState<TasksScreenMode>,
    private val myTasksSubFilter: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(`$this$item`: LazyItemScope) {
        val isExploreMode = selectedScreenMode.value == TasksScreenMode.EXPLORE
        // This requires the mode not to be explore, so explore wins; for example, a helper with
        // sub-filter "ACCEPTED" in EXPLORE mode gets the explore texts.
        val isAcceptedHelperMode =
            !isExploreMode && isHelper && myTasksSubFilter.value == "ACCEPTED"
        val emptyTitle = when {
            isExploreMode -> "No tasks nearby"
            isAcceptedHelperMode -> "No Accepted Tasks"
            else -> "No tasks found"
        }
        val emptySubtitle = when {
            isExploreMode -> "Try widening your distance radius or clearing filters."
            isAcceptedHelperMode -> "Errands you accept will appear here with live tracking."
            else -> "Tasks you post or accept will appear here."
        }
        val emptyActionText = when {
            isExploreMode -> "Reset Filters"
            isAcceptedHelperMode -> "Explore Available Errands"
            else -> null
        }
        val onEmptyActionClick: (() -> Unit)? = when {
            // Keyed on onApplyFilter, so a new callback yields a new handler, while SetExploreMode
            // is remembered unkeyed and keeps the first state holder it saw.
            isExploreMode -> remember(onApplyFilter) { ApplyFilterReset(onApplyFilter) }
            isAcceptedHelperMode -> remember { SetExploreMode(selectedScreenMode) }
            else -> null
        }
        EmptyStateView(
            title = emptyTitle,
            message = emptySubtitle,
            actionText = emptyActionText,
            onAction = onEmptyActionClick
        )
    }
}
