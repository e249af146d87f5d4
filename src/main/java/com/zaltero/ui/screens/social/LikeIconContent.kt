/*
 * Draws the like heart from a shared MutableState: a filled red heart when readLiked gives true,
 * and an outlined heart in the theme's onSurfaceVariant color otherwise.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class LikeIconContent(
    private val isLiked: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Shape and tint come from the same flag, so liked gives Favorite with Color.Red, and not
        // liked gives FavoriteBorder with the theme color.
        val vector = if (readLiked(isLiked)) Icons.Default.Favorite else Icons.Default.FavoriteBorder
        val color = if (readLiked(isLiked)) Color.Red else MaterialTheme.colorScheme.onSurfaceVariant
        Icon(
            imageVector = vector,
            contentDescription = "Like",
            modifier = Modifier.size(20.dp),
            tint = color
        )
    }
}
