/*
 * These are the same options: everything above main is popped while main stays, and launching is
 * single-top, so a target already on top is reused.
 */
package com.zaltero.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal class NavigateToMainOptionsAlt : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(Screen.Main.route) { inclusive = false }
        options.launchSingleTop = true
    }
}
