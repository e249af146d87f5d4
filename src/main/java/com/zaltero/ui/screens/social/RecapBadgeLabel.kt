/*
 * Provides a prebuilt composable slot that draws the fixed caption "RECAP" in small bold text.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Its color is read from MaterialTheme's onPrimary when the lambda composes, so it follows the
 * current color scheme.
 */
internal val RecapBadgeLabel: @Composable () -> Unit = {
    Text(
        "RECAP",
        Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.onPrimary,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}
