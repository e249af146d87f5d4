package com.zaltero

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import com.russhwolf.settings.ObservableSettings
import com.zaltero.data.local.AppThemeMode
import com.zaltero.data.local.THEME_MODE_KEY
import com.zaltero.data.local.createSettings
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
    // The theme picked on the profile screen, kept in the settings, stands in for the system's
    // night mode, so ZalteroTheme and every other isSystemInDarkTheme() reader follow it.
    val settings = remember { createSettings() as ObservableSettings }
    var themeMode by remember { mutableStateOf(settings.getString(THEME_MODE_KEY, AppThemeMode.SYSTEM.name)) }
    DisposableEffect(settings) {
        val listener = settings.addStringListener(THEME_MODE_KEY, AppThemeMode.SYSTEM.name) { themeMode = it }
        onDispose { listener.deactivate() }
    }
    val system = LocalConfiguration.current
    val configuration = remember(system, themeMode) {
        val night = when (themeMode) {
            AppThemeMode.DARK.name -> Configuration.UI_MODE_NIGHT_YES
            AppThemeMode.LIGHT.name -> Configuration.UI_MODE_NIGHT_NO
            else -> system.uiMode and Configuration.UI_MODE_NIGHT_MASK
        }
        Configuration(system).apply { uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or night }
    }
    CompositionLocalProvider(LocalConfiguration provides configuration) {
        ZalteroTheme {
            AppNavigation(pendingRoute = initialNavigationTarget, onClearPendingRoute = onNavigationHandled)
        }
    }
}
