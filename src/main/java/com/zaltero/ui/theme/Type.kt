/*
 * Builds the app's Material 3 typography from two bundled font families, with sizes scaled down on
 * iOS. getTypography loads both families, defines headline, title, body and label styles, and
 * passes every font size and line height through platformSp while letter spacing stays unscaled.
 * Each style ends with tight(), which applies one shared line-height style. The result is rebuilt
 * on each call, and ZalteroTheme calls it during every composition.
 */
package com.zaltero.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.zaltero.ui.ZalteroPlatform

import org.jetbrains.compose.resources.Font

import zaltero.shared.generated.resources.Res
import zaltero.shared.generated.resources.outfit_bold
import zaltero.shared.generated.resources.outfit_extrabold
import zaltero.shared.generated.resources.outfit_regular
import zaltero.shared.generated.resources.plus_jakarta_sans_bold
import zaltero.shared.generated.resources.plus_jakarta_sans_regular

private fun getPlatformFontScale(): Float {
    // Matches the platform name exactly against "iOS"; any other name, including other casings,
    // keeps scale 1.0.
    return if (ZalteroPlatform.getPlatformName() == "iOS") 0.87f else 1.0f
}

private fun platformSp(value: Float): TextUnit {
    // For example bodyLarge's 16 and 24 become 13.92 sp and 20.88 sp on iOS and stay 16 sp and 24
    // sp elsewhere.
    return (value * getPlatformFontScale()).sp
}

/**
 * Center places the glyphs in the middle of the line height, and Trim.Both drops the extra spacing
 * above the first line and below the last, so text boxes hug their glyphs.
 */
private val tightLineHeightStyle = LineHeightStyle(
    alignment = LineHeightStyle.Alignment.Center,
    trim = LineHeightStyle.Trim.Both,
)

/**
 * copy keeps every other field of the style and replaces only lineHeightStyle.
 */
private fun TextStyle.tight(): TextStyle = copy(lineHeightStyle = tightLineHeightStyle)

/**
 * Composable because the resource Font loader is; headlines pick the Bold entry, and ExtraBold is
 * not used by any style here.
 */
@Composable
fun getOutfitFontFamily() = FontFamily(
    Font(Res.font.outfit_regular, FontWeight.Normal),
    Font(Res.font.outfit_bold, FontWeight.Bold),
    Font(Res.font.outfit_extrabold, FontWeight.ExtraBold),
)

/**
 * Medium and SemiBold both load the bold file, so title and label styles render with the same
 * glyphs as Bold text.
 */
@Composable
fun getPlusJakartaSansFontFamily() = FontFamily(
    Font(Res.font.plus_jakarta_sans_regular, FontWeight.Normal),
    Font(Res.font.plus_jakarta_sans_bold, FontWeight.Bold),
    Font(Res.font.plus_jakarta_sans_bold, FontWeight.Medium),
    Font(Res.font.plus_jakarta_sans_bold, FontWeight.SemiBold),
)

@Composable
fun getTypography(): Typography {
    // Both families are built again on every call; nothing here remembers them.
    val outfitFontFamily = getOutfitFontFamily()
    val plusJakartaSansFontFamily = getPlusJakartaSansFontFamily()

    // Only headline, title, body and label slots are set; the display styles, titleSmall and
    // bodySmall keep the Material 3 defaults.
    return Typography(
        // Headline — Outfit Bold
        headlineLarge = TextStyle(
            fontFamily = outfitFontFamily,
            fontWeight = FontWeight.Bold,
            fontSize = platformSp(28f),
            lineHeight = platformSp(34f),
            letterSpacing = (-0.5).sp,
        ).tight(),
        headlineMedium = TextStyle(
            fontFamily = outfitFontFamily,
            fontWeight = FontWeight.Bold,
            fontSize = platformSp(22f),
            lineHeight = platformSp(28f),
            letterSpacing = 0.sp,
        ).tight(),
        headlineSmall = TextStyle(
            fontFamily = outfitFontFamily,
            fontWeight = FontWeight.Bold,
            fontSize = platformSp(18f),
            lineHeight = platformSp(24f),
            letterSpacing = 0.15.sp,
        ).tight(),
        // Title — Plus Jakarta Sans (semi-bold)
        titleLarge = TextStyle(
            fontFamily = plusJakartaSansFontFamily,
            fontWeight = FontWeight.SemiBold,
            fontSize = platformSp(20f),
            lineHeight = platformSp(26f),
            letterSpacing = 0.15.sp,
        ).tight(),
        titleMedium = TextStyle(
            fontFamily = plusJakartaSansFontFamily,
            fontWeight = FontWeight.SemiBold,
            fontSize = platformSp(16f),
            lineHeight = platformSp(24f),
            letterSpacing = 0.15.sp,
        ).tight(),
        // Body — Plus Jakarta Sans (regular)
        bodyLarge = TextStyle(
            fontFamily = plusJakartaSansFontFamily,
            fontWeight = FontWeight.Normal,
            fontSize = platformSp(16f),
            lineHeight = platformSp(24f),
            letterSpacing = 0.5.sp,
        ).tight(),
        bodyMedium = TextStyle(
            fontFamily = plusJakartaSansFontFamily,
            fontWeight = FontWeight.Normal,
            fontSize = platformSp(14f),
            lineHeight = platformSp(20f),
            letterSpacing = 0.25.sp,
        ).tight(),
        // Label — Plus Jakarta Sans (medium)
        labelLarge = TextStyle(
            fontFamily = plusJakartaSansFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = platformSp(14f),
            lineHeight = platformSp(20f),
            letterSpacing = 0.1.sp,
        ).tight(),
        labelMedium = TextStyle(
            fontFamily = plusJakartaSansFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = platformSp(12f),
            lineHeight = platformSp(16f),
            letterSpacing = 0.5.sp,
        ).tight(),
        labelSmall = TextStyle(
            fontFamily = plusJakartaSansFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = platformSp(11f),
            lineHeight = platformSp(16f),
            letterSpacing = 0.5.sp,
        ).tight(),
    )
}
