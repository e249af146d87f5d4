/*
 * Provides a prebuilt composable slot that draws one large bold white glyph.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The 16 dp padding on every side enlarges the area the 28 sp glyph takes up; no background is
 * drawn.
 */
internal val PlayGlyph: @Composable () -> Unit = {
    Text(
        "\u25b6",
        Modifier.padding(16.dp),
        color = Color.White,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold
    )
}
