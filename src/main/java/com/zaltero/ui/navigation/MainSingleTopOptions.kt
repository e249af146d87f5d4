package com.zaltero.ui.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options — pops back to Main (keeping it) and launches single top.
 */
internal val MainSingleTopOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(Screen.Main.route) { inclusive = false }
    launchSingleTop = true
}
