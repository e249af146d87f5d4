/*
 * Adapts a per-task content-type function to index-based lookup over the task list.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.Task

private class TasksItemContentType(
    private val contentType: (Task) -> Any?,
    private val items: List<Task>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
