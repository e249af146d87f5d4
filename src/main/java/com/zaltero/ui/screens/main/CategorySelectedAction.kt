/*
 * Routes a category tap on the main screen. It passes the role State to getCurrentRole on every
 * call rather than holding one role value, so a role switch applies from the next tap onward.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.components.BottomTab
import com.zaltero.ui.viewmodel.TaskFeedViewModel

internal class CategorySelectedAction(
  private val onNavigateToCreateTask: (TaskCategory) -> Unit,
  private val taskFeedViewModel: TaskFeedViewModel,
  val currentRoleState: State<UserRole>,
  val currentTabState: MutableState<BottomTab>,
) : (TaskCategory) -> Unit {
  override operator fun invoke(category: TaskCategory) {
    // Requesters start a new task in the category; everyone else filters the task feed by it.
    if (getCurrentRole(currentRoleState) == UserRole.REQUESTER) {
      onNavigateToCreateTask(category)
    } else {
      taskFeedViewModel.selectCategory(category = category)
      // The tab switch comes after the category is selected on the feed view model, so the tasks
      // tab is the one that shows the new filter.
      setCurrentTab(currentTabState, BottomTab.TASKS)
    }
  }
}
