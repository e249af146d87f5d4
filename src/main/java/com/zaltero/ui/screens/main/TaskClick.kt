/*
 * When invoked, forwards the bound task's id to the click callback.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.Task

internal class TaskClick(private val onTaskClick: (String) -> Unit, private val task: Task) :
    () -> Unit {
    override fun invoke() {
        onTaskClick(task.id)
    }
}
