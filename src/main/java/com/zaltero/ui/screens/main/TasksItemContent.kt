/*
 * Renders the task at a given list index as a TaskCard whose click reports that task's id.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zaltero.domain.model.Task
import com.zaltero.ui.components.TaskCard

private class TasksItemContent(private val items: List<Task>, private val onTaskClick: (String) -> Unit) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        `$this$items`: LazyItemScope,
        index: Int
    ) {
        // The index must lie within items, because an out-of-range index throws.
        val task = items[index]
        TaskCard(
            task = task,
            onClick = TaskClick(onTaskClick, task)
        )
    }
}
