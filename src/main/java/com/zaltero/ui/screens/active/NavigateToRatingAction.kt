/*
 * Passes the task's id to the rating navigation callback, like navigateToRatingScreen.
 */
package com.zaltero.ui.screens.active

import com.zaltero.domain.model.Task

internal fun paymentReceivedClick(
    onNavigateToRating: (String) -> Unit,
    currentTask: Task
) {
    onNavigateToRating(currentTask.id)
}
