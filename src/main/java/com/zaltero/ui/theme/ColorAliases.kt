/*
 * Top-level properties that forward to the theme package's colour constants and to a Shapes value,
 * followed by four extra fixed colours.
 */
package com.zaltero.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.material3.Shapes
import androidx.compose.ui.graphics.Color

// Lower-case names the screens import: aliases of the colours in Color.kt (and of Shapes).
val primary: Color @Composable get() = Primary
val primaryDark: Color @Composable get() = PrimaryDark
val primaryLight: Color @Composable get() = PrimaryLight
val primaryContainer: Color @Composable get() = PrimaryContainer
val secondaryDark: Color get() = SecondaryDark
val white: Color get() = White
val slate200: Color get() = Slate200
val slate300: Color get() = Slate300
val slate400: Color get() = Slate400
val slate500: Color get() = Slate500
val slate600: Color get() = Slate600
val statusActive: Color get() = StatusActive
val statusSuccess: Color get() = StatusSuccess
val statusSuccessBg: Color get() = StatusSuccessBg
val statusWarning: Color get() = StatusWarning
val statusDanger: Color get() = StatusDanger
val statusDangerBg: Color get() = StatusDangerBg
val themeRedPrimary: Color get() = ThemeRedPrimary
val themeRedPrimaryDark: Color get() = ThemeRedPrimaryDark
val themeRedPrimaryContainer: Color get() = ThemeRedPrimaryContainer
val themeYellowPrimary: Color get() = ThemeYellowPrimary
val themeYellowPrimaryDark: Color get() = ThemeYellowPrimaryDark
val themeYellowPrimaryContainer: Color get() = ThemeYellowPrimaryContainer
/**
 * Unlike the others, this alias maps to a constant with a different name, SoftLightTextSecondary.
 */
val textSecondary: Color get() = SoftLightTextSecondary
internal val shapes: Shapes get() = Shapes

// Colours the social screens use that Color.kt lacks.
val ZalteroRed = Color(0xFFE53935)
/**
 * These four are stored values with backing fields, unlike the forwarding getters above.
 */
val CornflowerBlue = Color(0xFF6495ED)
val SkyBlue = Color(0xFF38BDF8)
val EggWhiteWarm = Color(0xFFFFF8E7)
