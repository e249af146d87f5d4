package com.zaltero.ui.navigation

import androidx.navigation.PopUpToBuilder

/** Pop-up to Splash inclusive — removes Splash from back stack. */
private val SplashPopUpInclusive = {
    popUpTo: PopUpToBuilder ->
    popUpTo.inclusive = true
}
