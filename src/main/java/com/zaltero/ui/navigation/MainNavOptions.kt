package com.zaltero.ui.navigation

import androidx.navigation.NavOptionsBuilder

/** Navigation options to clear back stack to Main after auth. */
internal val MainNavOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(Screen.Splash.route) { inclusive = true }
}
