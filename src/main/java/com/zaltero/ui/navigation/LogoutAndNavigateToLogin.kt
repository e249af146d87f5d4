/*
 * Logs out, then opens login with the main route and everything above it popped.
 */
package com.zaltero.ui.navigation

import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository

class LogoutAndNavigateToLogin(
    private val authRepo: AuthRepository,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        authRepo.logout()
        navController.navigate(Screen.Login.route) {
            // The inclusive pop stops Back from returning to the signed-in screens.
            popUpTo(Screen.Main.route) { inclusive = true }
        }
    }
}
