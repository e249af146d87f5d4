/*
 * Forwards each UserRole it receives, unchanged and unchecked, to switchRole on the main view
 * model.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.UserRole
import com.zaltero.ui.viewmodel.MainViewModel

internal class FeedTabRoleSwitchHandler(
    private val mainViewModel: MainViewModel
) : (UserRole) -> Unit {
    override fun invoke(it: UserRole) = mainViewModel.switchRole(it)
}
