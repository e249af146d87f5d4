/*
 * Turns the create-task callback into a no-argument action that passes null, so no category is
 * preset.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.TaskCategory

internal class CreateTaskNavigationSecond(
  private val onNavigateToCreateTask: (TaskCategory?) -> Unit,
) : () -> Unit {
  override operator fun invoke() {
    onNavigateToCreateTask(null)
  }
}
