/*
 * Holds the four primary shades that the @Composable Primary getters read.
 */
package com.zaltero.ui.theme

import androidx.compose.ui.graphics.Color

data class DynamicThemeColors(
    val primary: Color,
    val primaryDark: Color,
    val primaryLight: Color,
    val primaryContainer: Color
)
