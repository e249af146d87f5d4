/*
 * Adapts a per-task key function to index-based lookup by resolving each index through items.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.Task

private class TasksItemKey(private val key: (Task) -> Any?, private val items: List<Task>) :
    (Int) -> Any? {

    override fun invoke(index: Int) =
        key(items[index])

}
