/*
 * Uses each task's id as its lazy-list item key.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.Task

private object TaskIdKey : (Task) -> Any {
    override fun invoke(task: Task): Any = task.id

}
