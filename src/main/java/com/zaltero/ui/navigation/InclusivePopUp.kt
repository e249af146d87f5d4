package com.zaltero.ui.navigation

import androidx.navigation.PopUpToBuilder

/** Inclusive pop-up configurator for NavHostController. */
private val InclusivePopUp = {
    popUpTo: PopUpToBuilder ->
    popUpTo.inclusive = true
}
