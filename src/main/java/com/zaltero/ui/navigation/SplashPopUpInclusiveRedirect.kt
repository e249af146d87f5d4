package com.zaltero.ui.navigation

import androidx.navigation.PopUpToBuilder

/** Pop-up to Splash inclusive for redirect. */
private val SplashPopUpInclusiveRedirect = {
    popUpTo: PopUpToBuilder ->
    popUpTo.inclusive = true
}
