package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.ui.components.BottomTab

private class SelectTasksTabAction(
  val currentTabState: MutableState<BottomTab>,
) : () -> Unit {
  /**
   * Always selects the TASKS tab, whatever tab is current.
   */
  override operator fun invoke() {
    setCurrentTab(currentTabState, BottomTab.TASKS)
  }
}
