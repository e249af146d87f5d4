/*
 * Forwards a role chosen in the UI, unchanged, to the main view model's role switch.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.UserRole
import com.zaltero.ui.viewmodel.MainViewModel

internal class SwitchRoleAction(
  private val mainViewModel: MainViewModel,
) : (UserRole) -> Unit {
  override operator fun invoke(role: UserRole) {
    mainViewModel.switchRole(role = role)
  }
}
