package com.zaltero.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.screens.auth.SplashScreen

/** Splash screen navigation destination. */
internal fun SplashComposable(
    currentRole: State<UserRole>,
    authRepo: AuthRepository,
    navController: NavHostController,
    onClearPendingRoute: (() -> Unit)?,
    targetRoute: State<String?>
): @Composable (NavBackStackEntry) -> Unit = {
    SplashScreen(
        currentRole.value,
        { AuthRedirect(authRepo, navController, onClearPendingRoute, targetRoute) }
    )
}
