/*
 * Forwards each search text change, unchanged, to the task feed view model as its new search
 * query.
 */
package com.zaltero.ui.screens.main

import com.zaltero.ui.viewmodel.TaskFeedViewModel

internal class SearchQueryAction(
  private val taskFeedViewModel: TaskFeedViewModel,
) : (String) -> Unit {
  override operator fun invoke(query: String) {
    taskFeedViewModel.updateSearchQuery(query = query)
  }
}
