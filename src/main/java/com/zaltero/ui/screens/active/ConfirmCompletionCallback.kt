/*
 * Passes the task's id to the rating navigation callback.
 */
package com.zaltero.ui.screens.active

import com.zaltero.domain.model.Task

internal fun navigateToRatingScreen(
    onNavigateToRating: (String) -> Unit,
    currentTask: Task
) {
    onNavigateToRating(currentTask.id)
}
