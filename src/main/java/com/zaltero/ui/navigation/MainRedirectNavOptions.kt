package com.zaltero.ui.navigation

import androidx.navigation.NavOptionsBuilder

/** Navigation options for redirecting to Main and clearing back stack. */
internal val MainRedirectNavOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(Screen.Splash.route) { inclusive = true }
}
