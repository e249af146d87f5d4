/*
 * Resets filtering by passing a freshly built default TaskFilter to the callback.
 */
package com.zaltero.ui.screens.main

import com.zaltero.data.repository.TaskFilter

internal class ApplyFilterReset(private val onApplyFilter: (TaskFilter) -> Unit) : () -> Unit {
    override fun invoke() {
        onApplyFilter(TaskFilter())
    }
}
