/*
 * Wraps each sign-in screen with its navigation: onboarding leads to Login, and Login leads to
 * OTP, Main or SignUp. Every forward step except the step to OTP pops the screen it leaves. The
 * OTP and selfie routes hand the back stack entry captured on first composition to a remembered
 * destination object.
 */
package com.zaltero.ui.screens.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zaltero.ui.navigation.OtpVerificationDestination
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.navigation.SelfieVerificationDestination
import com.zaltero.ui.screens.auth.LoginScreen
import com.zaltero.ui.screens.auth.OnboardingScreen
import com.zaltero.ui.screens.auth.SignUpScreen
import com.zaltero.ui.viewmodel.LoginViewModel

// Destinations of the sign-in flow, as AppNavigation calls them.

@Composable
fun onboardingScreen(navController: NavHostController) {
    // Because popUpTo is inclusive, Onboarding itself is removed, so Back from Login does not
    // reshow it.
    OnboardingScreen(onFinishOnboarding = {
        navController.navigate(Screen.Login.route) { popUpTo(Screen.Onboarding.route) { inclusive = true } }
    })
}

@Composable
fun loginScreen(loginVM: LoginViewModel, navController: NavHostController) {
    // onOtpSent pushes OTP without popping anything, so Back from OTP returns to Login.
    LoginScreen(
        loginViewModel = loginVM,
        onOtpSent = { phone -> navController.navigate(Screen.OtpVerification.createRoute(phone)) },
        onSignInSuccess = {
            navController.navigate(Screen.Main.route) { popUpTo(Screen.Login.route) { inclusive = true } }
        },
        // Same clearing as the OTP screen's new user, so Back from SignUp does not reopen Login.
        onNewUser = {
            navController.navigate(Screen.SignUp.route) { popUpTo(Screen.Login.route) { inclusive = true } }
        }
    )
}

@Composable
fun signUpScreen(loginVM: LoginViewModel, navController: NavHostController) {
    SignUpScreen(
        loginViewModel = loginVM,
        onSignUpComplete = {
            navController.navigate(Screen.Main.route) { popUpTo(Screen.SignUp.route) { inclusive = true } }
        }
    )
}

@Composable
fun otpVerificationScreen(loginVM: LoginViewModel, navController: NavHostController) {
    // Captured on first composition, so the entry stays this route's own while it animates out.
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    // Keyed on the view model and the controller, so the destination object survives recomposition
    // and is rebuilt only when one of them changes.
    val destination = remember(loginVM, navController) { OtpVerificationDestination(loginVM, navController) }
    destination.Content(entry)
}

@Composable
fun selfieVerificationScreen(navController: NavHostController) {
    // Same capture as the OTP route; with no current entry, nothing is drawn.
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    val destination = remember(navController) { SelfieVerificationDestination(navController) }
    destination.Content(entry)
}
