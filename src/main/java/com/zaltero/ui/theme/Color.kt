/*
 * Defines the app's fixed color palette, plus four primary colors that follow the selected theme.
 * ThemeGreen, ThemeYellow and ThemeRed are constant groups of four shades each. Primary,
 * PrimaryDark, PrimaryLight and PrimaryContainer are not stored. Each call reads them from
 * whatever LocalDynamicColors currently supplies. Every other value is a constant that stays the
 * same when the theme changes.
 */
package com.zaltero.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each theme group lists its shades in the same order as DynamicThemeColors' fields (primary,
 * dark, light, container), so one group maps onto one instance field by field.
 */
val ThemeGreenPrimary = Color(0xFF10B981)
val ThemeGreenPrimaryDark = Color(0xFF059669)
val ThemeGreenPrimaryLight = Color(0xFFD1FAE5)
val ThemeGreenPrimaryContainer = Color(0xFFECFDF5)

val ThemeYellowPrimary = Color(0xFFF59E0B)
val ThemeYellowPrimaryDark = Color(0xFFD97706)
val ThemeYellowPrimaryLight = Color(0xFFFEF3C7)
val ThemeYellowPrimaryContainer = Color(0xFFFFFBEB)

val ThemeRedPrimary = Color(0xFFEF4444)
val ThemeRedPrimaryDark = Color(0xFFDC2626)
val ThemeRedPrimaryLight = Color(0xFFFEE2E2)
val ThemeRedPrimaryContainer = Color(0xFFFEF2F2)

// Primary colors follow the currently selected dynamic theme
val Primary @Composable get() = LocalDynamicColors.current.primary
val PrimaryDark @Composable get() = LocalDynamicColors.current.primaryDark
val PrimaryLight @Composable get() = LocalDynamicColors.current.primaryLight
val PrimaryContainer @Composable get() = LocalDynamicColors.current.primaryContainer
/**
 * From here on the colors are plain constants that ignore the selected theme. SecondaryLight and
 * SecondaryContainer hold the same value.
 */
val Secondary = Color(0xFF0EA5E9)
val SecondaryDark = Color(0xFF0284C7)
val SecondaryLight = Color(0xFFE0F2FE)
val SecondaryContainer = Color(0xFFE0F2FE)

val AccentPurple = Color(0xFF8B5CF6)
val AccentOrange = Color(0xFFF97316)

val Slate950 = Color(0xFF020617)
val Slate900 = Color(0xFF0F172A)
val Slate800 = Color(0xFF1E293B)
val Slate700 = Color(0xFF334155)
val Slate600 = Color(0xFF475569)
val Slate500 = Color(0xFF64748B)
val Slate400 = Color(0xFF94A3B8)
val Slate300 = Color(0xFFCBD5E1)
val Slate200 = Color(0xFFE2E8F0)
val Slate100 = Color(0xFFF1F5F9)
val Slate50 = Color(0xFFF8FAFC)
val White = Color(0xFFFFFFFF)

val SoftLightBg = Color(0xFFEEF2F6)
val SoftLightSurface = Color(0xFFFFFFFF)
val SoftLightSurfaceVariant = Color(0xFFE2E8F0)
val SoftLightOutline = Color(0xFFCBD5E1)
val SoftLightTextPrimary = Color(0xFF1E293B)
val SoftLightTextSecondary = Color(0xFF475569)

// ========== Status Colors ==========
val StatusActive = Color(0xFF2563EB)
val StatusActiveBg = Color(0xFFEFF6FF)
/**
 * StatusSuccess, StatusWarning, StatusStar and StatusDanger reuse the green, yellow and red theme
 * literals, but they stay fixed even when Primary switches to another group.
 */
val StatusSuccess = Color(0xFF10B981)
val StatusSuccessBg = Color(0xFFECFDF5)
val StatusWarning = Color(0xFFF59E0B)
val StatusWarningBg = Color(0xFFFFFBEB)
val StatusStar = Color(0xFFF59E0B)
val StatusDanger = Color(0xFFEF4444)
val StatusDangerBg = Color(0xFFFEF2F2)
val StatusNeutral = Color(0xFF64748B)
val StatusNeutralBg = Color(0xFFF1F5F9)
