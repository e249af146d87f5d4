/*
 * Constructs a new TaskFeedViewModel each time it is invoked; nothing from the CreationExtras is
 * used.
 */
package com.zaltero.ui.navigation

import androidx.lifecycle.viewmodel.CreationExtras
import com.zaltero.ui.viewmodel.TaskFeedViewModel

internal class TaskFeedViewModelFactory : Function1<CreationExtras, TaskFeedViewModel> {
    override fun invoke(extras: CreationExtras): TaskFeedViewModel {
        return TaskFeedViewModel()
    }
}
