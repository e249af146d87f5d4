/*
 * Forwards each chosen task category to the feed view model's selectCategory; a null category is
 * passed through unchanged.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.TaskCategory
import com.zaltero.ui.viewmodel.TaskFeedViewModel

internal class FeedCategorySelectionHandler(
    private val taskFeedViewModel: TaskFeedViewModel
) : (TaskCategory?) -> Unit {
    override fun invoke(it: TaskCategory?) = taskFeedViewModel.selectCategory(it)
}
