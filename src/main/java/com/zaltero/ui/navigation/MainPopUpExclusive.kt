package com.zaltero.ui.navigation

import androidx.navigation.PopUpToBuilder

/** Non-inclusive pop-up for singleTop navigation. */
private val MainPopUpExclusive = {
    popUpTo: PopUpToBuilder ->
    popUpTo.inclusive = false
}
