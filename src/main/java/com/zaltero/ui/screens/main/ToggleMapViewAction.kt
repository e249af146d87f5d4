/*
 * Toggles the task feed's map view on each call by delegating to its view model.
 */
package com.zaltero.ui.screens.main

import com.zaltero.ui.viewmodel.TaskFeedViewModel

internal class ToggleMapViewAction(
  private val taskFeedViewModel: TaskFeedViewModel,
) : () -> Unit {
  override operator fun invoke() {
    taskFeedViewModel.toggleMapView()
  }
}
