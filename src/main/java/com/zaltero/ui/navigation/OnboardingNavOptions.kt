package com.zaltero.ui.navigation

import androidx.navigation.NavOptionsBuilder

/** Navigation options for onboarding redirect. */
internal val OnboardingNavOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(Screen.Splash.route) { inclusive = true }
}
