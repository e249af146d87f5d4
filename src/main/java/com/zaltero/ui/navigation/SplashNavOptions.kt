package com.zaltero.ui.navigation

import androidx.navigation.NavOptionsBuilder

/** Navigation options for popping Splash screen from back stack. */
private val SplashNavOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(Screen.Splash.route) { inclusive = true }
}
