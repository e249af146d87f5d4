package com.zaltero.ui.navigation

import androidx.navigation.PopUpToBuilder

/** Pop-up inclusive to Splash for onboarding flow. */
private val SplashPopUpInclusiveOnboarding = {
    popUpTo: PopUpToBuilder ->
    popUpTo.inclusive = true
}
