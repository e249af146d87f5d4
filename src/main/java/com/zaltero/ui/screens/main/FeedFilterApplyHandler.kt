/*
 * Hands each TaskFilter it receives, unchanged, to applyFilter on the feed view model.
 */
package com.zaltero.ui.screens.main

import com.zaltero.data.repository.TaskFilter
import com.zaltero.ui.viewmodel.TaskFeedViewModel

internal class FeedFilterApplyHandler(
    private val taskFeedViewModel: TaskFeedViewModel
) : (TaskFilter) -> Unit {
    override fun invoke(it: TaskFilter) = taskFeedViewModel.applyFilter(it)
}
