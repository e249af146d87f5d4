/*
 * Holds two fixed composable pieces for an events search field, a faded "Search events..." hint
 * and a primary-tinted search icon, each created once as a singleton val.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$SocialEventsScreenKt` {
  internal val lambda_1: @Composable () -> Unit =
      @Composable {
        // Alpha 0.7 dims the hint below the theme's onSurfaceVariant colour.
        Text(
            "Search events...",
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
            fontSize = 14.sp
        )
      }

  internal val lambda_2: @Composable () -> Unit =
      @Composable {
        Icon(
            Icons.Default.Search,
            contentDescription = "Search",
            tint = MaterialTheme.colorScheme.primary)
      }
}
