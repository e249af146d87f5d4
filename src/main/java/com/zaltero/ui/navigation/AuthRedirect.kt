/*
 * Sends an authenticated user to Main and then to any non-blank pending route, clearing it
 * afterwards; otherwise sends the user to Onboarding.
 */
package com.zaltero.ui.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository

/** Redirect after auth check — navigates based on auth state. */
internal fun AuthRedirect(
    authRepo: AuthRepository,
    navController: NavHostController,
    onClearPendingRoute: (() -> Unit)?,
    targetRoute: State<String?>
) {
    if (authRepo.isAuthenticated.value) {
        val pending = targetRoute.value
        if (pending != null && pending.isNotBlank()) {
            // Main goes under the pending route, so Back returns to Main rather than Splash.
            navController.navigate(Screen.Main.route, MainNavOptions)
            navController.navigate(pending)
            onClearPendingRoute?.invoke()
        } else {
            navController.navigate(Screen.Main.route, MainRedirectNavOptions)
        }
    } else {
        navController.navigate(Screen.Onboarding.route, OnboardingNavOptions)
    }
}
