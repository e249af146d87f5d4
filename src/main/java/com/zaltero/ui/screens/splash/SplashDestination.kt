/*
 * Runs the splash route by building one SplashComposable for each combination of navController,
 * auth repository and clear callback, then applying it to the current back-stack entry.
 */
package com.zaltero.ui.screens.splash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.navigation.SplashComposable

/** Splash route: the brand, then Main (and a pending deep link) or Onboarding, through [SplashComposable]. */
@Composable
fun splashScreen(
    currentRole: UserRole,
    authRepo: AuthRepository,
    navController: NavHostController,
    onClearPendingRoute: (() -> Unit)?,
    pendingRoute: String?
) {
    // rememberUpdatedState lets the cached SplashComposable read the latest role and pending route
    // without being rebuilt when they change.
    val role = rememberUpdatedState(currentRole)
    val targetRoute = rememberUpdatedState(pendingRoute)
    // The entry is read once per navController. With no entry, nothing is drawn.
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    val content = remember(navController, authRepo, onClearPendingRoute) {
        SplashComposable(role, authRepo, navController, onClearPendingRoute, targetRoute)
    }
    content(entry)
}
