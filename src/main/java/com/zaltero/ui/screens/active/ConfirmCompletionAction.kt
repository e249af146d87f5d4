/*
 * Confirms completion through the view model, then goes to the rating screen for the task.
 */
package com.zaltero.ui.screens.active

import com.zaltero.domain.model.Task
import com.zaltero.ui.viewmodel.ActiveTaskViewModel

internal fun completedByHelperClick(
    viewModel: ActiveTaskViewModel,
    onNavigateToRating: (String) -> Unit,
    currentTask: Task
) {
    // Navigation runs only inside the lambda handed to confirmCompletion, so it happens whenever
    // that method calls it.
    viewModel.confirmCompletion {
        navigateToRatingScreen(
            onNavigateToRating,
            currentTask
        )
    }
}
