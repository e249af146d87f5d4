/*
 * Shows the selfie verification screen, where backing out and completing both just pop back to the
 * destination below it.
 */
package com.zaltero.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaltero.ui.screens.auth.SelfieVerificationScreen

class SelfieVerificationDestination(
    private val navController: NavHostController
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        SelfieVerificationScreen(
            onBack = { navController.popBackStack() },
            onComplete = { navController.popBackStack() }
        )
    }
}
