/*
 * Provides a prebuilt composable slot that draws the fixed caption "LIVE" in small bold white
 * text.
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
 * It draws no background of its own; the 6 by 2 dp padding is the margin inside whatever container
 * hosts it.
 */
internal val LiveBadgeLabel: @Composable () -> Unit = {
    Text(
        "LIVE",
        Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}
