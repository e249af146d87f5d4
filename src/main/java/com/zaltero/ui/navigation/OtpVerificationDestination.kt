/*
 * Shows the OTP verification screen for the phone number passed as a navigation argument, and maps
 * its three outcomes: a verified user goes to main, a new user goes to sign-up, and back pops one
 * entry.
 */
package com.zaltero.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaltero.ui.screens.auth.OtpVerificationScreen
import com.zaltero.ui.viewmodel.LoginViewModel

class OtpVerificationDestination(
    private val loginViewModel: LoginViewModel,
    private val navController: NavHostController
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        // A missing argument bundle or missing phone key gives an empty string, never null.
        val phone = backStackEntry.arguments?.getString("phone") ?: ""
        OtpVerificationScreen(
            phone = phone,
            loginViewModel = loginViewModel,
            onVerifySuccess = {
                navController.navigate(Screen.Main.route) {
                    // Both success paths pop login and everything above it, so Back cannot return
                    // to the auth flow.
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
            },
            onVerifySuccessNewUser = {
                navController.navigate(Screen.SignUp.route) {
                    popUpTo(Screen.Login.route) { inclusive = true }
                }
            },
            onBack = { navController.popBackStack() }
        )
    }
}
