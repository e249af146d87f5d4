/*
 * Clears the back stack above the main route, keeping main itself, and reuses the target if it is
 * already on top.
 */
package com.zaltero.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal class NavigateToMainOptions : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(Screen.Main.route) { inclusive = false }
        options.launchSingleTop = true
    }
}
