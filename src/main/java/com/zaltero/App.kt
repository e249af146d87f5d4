package com.zaltero

import androidx.compose.runtime.Composable
import com.zaltero.ui.navigation.AppNavigation
import com.zaltero.ui.theme.ZalteroTheme
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's root: the theme around the navigation graph, which receives the route a deep link,
 * notification or payment return left pending, and the callback that clears it once handled.
 */
@Composable
fun App(
    initialNavigationTarget: StateFlow<String?>? = null,
    onNavigationHandled: (() -> Unit)? = null
) {
    ZalteroTheme {
        AppNavigation(pendingRoute = initialNavigationTarget, onClearPendingRoute = onNavigationHandled)
    }
}
