/*
 * Reloads nearby tasks for the filter's category and toasts how many came back.
 */
package com.zaltero.ui.screens.main

import com.zaltero.data.repository.TaskFilter
import com.zaltero.data.repository.TaskRepository
import com.zaltero.ui.ZalteroPlatform

private suspend fun refreshFeed(filter: TaskFilter) {
    val result = TaskRepository.getInstance().refreshNearbyTasks(
        radiusKm = 50.0,
        category = filter.category
    )
    // A failed result yields null, so the toast then reads "(0 available)".
    val tasks = result.getOrNull()
    ZalteroPlatform.showToast("Refreshed feed (${tasks?.size ?: 0} available)")
}
