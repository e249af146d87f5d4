/*
 * Paints an empty panel with rounded corners. The base colour is dark in dark theme and white
 * otherwise, at 65% opacity, with the theme's primary colour laid over it at 5% opacity. The
 * caller's modifier sets its size.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun FrostedGlass(
    modifier: Modifier,
    cornerRadius: Dp
) {
    // Android Fallback: Semi-transparent tinted background
    val baseColor = if (isSystemInDarkTheme()) Color(0xFF1E1E2E) else Color.White
    val tintColor = MaterialTheme.colorScheme.primary
    
    // The clip comes before both backgrounds, so neither fill spills past the corners. The second
    // background draws over the first.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(baseColor.copy(alpha = 0.65f))
            .background(tintColor.copy(alpha = 0.05f)) // Subtle blend of the theme's primary
    )
}
