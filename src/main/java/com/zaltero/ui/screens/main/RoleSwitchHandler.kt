/*
 * Hands each received UserRole, unchanged, to switchRole on the main view model.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.UserRole
import com.zaltero.ui.viewmodel.MainViewModel

internal class RoleSwitchHandler(
    private val mainViewModel: MainViewModel
) : (UserRole) -> Unit {
    override fun invoke(it: UserRole) = mainViewModel.switchRole(it)
}
