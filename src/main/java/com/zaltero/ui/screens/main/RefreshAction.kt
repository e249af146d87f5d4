/*
 * Wraps the main view model's refresh as a plain no-argument callback for the screen.
 */
package com.zaltero.ui.screens.main

import com.zaltero.ui.viewmodel.MainViewModel

internal class RefreshAction(
  private val mainViewModel: MainViewModel,
) : () -> Unit {
  override operator fun invoke() {
    mainViewModel.refresh()
  }
}
