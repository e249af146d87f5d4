/*
 * Turns the reactive standing tone into an accent palette and a Material 3 light or dark color
 * scheme. ZalteroTheme collects the standing, maps its tone to one of three fixed palettes, builds
 * the scheme once per theme-and-palette pair and syncs the system bars after each composition. The
 * palette is also published through LocalDynamicColors for descendants, while MaterialTheme gets
 * the scheme, shapes and getTypography's result.
 */
package com.zaltero.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import com.zaltero.data.repository.StandingRepository
import com.zaltero.domain.model.StandingTone
import com.zaltero.ui.ZalteroPlatform

private val GreenDynamicColors = DynamicThemeColors(
    primary = ThemeGreenPrimary,
    primaryDark = ThemeGreenPrimaryDark,
    primaryLight = ThemeGreenPrimaryLight,
    primaryContainer = ThemeGreenPrimaryContainer,
)
private val YellowDynamicColors = DynamicThemeColors(
    primary = ThemeYellowPrimary,
    primaryDark = ThemeYellowPrimaryDark,
    primaryLight = ThemeYellowPrimaryLight,
    primaryContainer = ThemeYellowPrimaryContainer,
)
private val RedDynamicColors = DynamicThemeColors(
    primary = ThemeRedPrimary,
    primaryDark = ThemeRedPrimaryDark,
    primaryLight = ThemeRedPrimaryLight,
    primaryContainer = ThemeRedPrimaryContainer,
)

/// CompositionLocal to expose the current dynamic theme colors.
val LocalDynamicColors = compositionLocalOf { GreenDynamicColors }

@Composable
fun ZalteroTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Read tone reactively
    val standing by StandingRepository.instance.standing.collectAsState()
    // collectAsState subscribes to the repository flow, so any tone change recomposes the theme
    // and re-runs the palette choice.
    val standingTone = standing.tone

    val dynamicColors = when (standingTone) {
        StandingTone.YELLOW -> YellowDynamicColors
        // RED and DISABLED share the red palette; every other tone falls back to green.
        StandingTone.RED, StandingTone.DISABLED -> RedDynamicColors
        else -> GreenDynamicColors
    }

    // Build ColorScheme based on the dynamic primary
    val currentPrimary = dynamicColors.primary

    // Keyed on the dark flag and the palette, so a tone moving from YELLOW to RED rebuilds the
    // scheme while recompositions with the same tone reuse it.
    val colorScheme = remember(darkTheme, dynamicColors) {
        if (darkTheme) {
            // Dark mode puts the darker shade in the container and the lighter one on top of it;
            // the light branch below swaps the two, so the pairing inverts between modes.
            darkColorScheme(
                primary = currentPrimary,
                onPrimary = White,
                primaryContainer = dynamicColors.primaryDark,
                onPrimaryContainer = dynamicColors.primaryLight,
                secondary = Secondary,
                onSecondary = White,
                background = Slate900,
                onBackground = Slate100,
                surface = Slate800,
                onSurface = Slate100,
                surfaceVariant = Slate700,
                onSurfaceVariant = Slate300,
                outline = Slate600,
            )
        } else {
            lightColorScheme(
                primary = currentPrimary,
                onPrimary = White,
                primaryContainer = dynamicColors.primaryLight,
                onPrimaryContainer = dynamicColors.primaryDark,
                secondary = Secondary,
                onSecondary = White,
                background = SoftLightBg,
                onBackground = SoftLightTextPrimary,
                surface = SoftLightSurface,
                onSurface = SoftLightTextPrimary,
                surfaceVariant = SoftLightSurfaceVariant,
                onSurfaceVariant = SoftLightTextSecondary,
                outline = SoftLightOutline,
            )
        }
    }

    // Update system bars to match theme
    SideEffect {
        // SideEffect runs after every successful composition, so the bars follow darkTheme; only
        // the flag is passed, not the accent palette.
        ZalteroPlatform.updateSystemBarsAppearance(darkTheme)
    }

    // Outside this provider LocalDynamicColors yields the green palette, its default.
    CompositionLocalProvider(
        LocalDynamicColors provides dynamicColors,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = shapes,
            typography = getTypography(),
            content = content,
        )
    }
}
