/*
 * Opens task creation with no category preset by passing null to the supplied navigation callback.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.TaskCategory

internal class NavigateToCreateTaskNoCategory(
  private val onNavigateToCreateTask: (TaskCategory?) -> Unit,
) : () -> Unit {
  override operator fun invoke() {
    onNavigateToCreateTask(null)
  }
}
