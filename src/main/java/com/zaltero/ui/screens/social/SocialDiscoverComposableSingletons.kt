/*
 * Holds four fixed composable pieces for a discover search field: a hint text, a search icon, a
 * microphone icon, and a button that wraps the microphone icon. Each is created once as a
 * singleton val and reused.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$SocialDiscoverScreenKt` {
  internal val lambda_1: @Composable () -> Unit =
      @Composable {
        // Alpha 0.7 draws the hint fainter than plain onSurfaceVariant, and the colour is read
        // from MaterialTheme at composition.
        Text(
            "Find events (e.g. 'football games this weekend')",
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

  internal val lambda_3: @Composable () -> Unit =
      @Composable {
        Icon(
            Icons.Filled.Mic,
            contentDescription = "Voice Search",
            tint = MaterialTheme.colorScheme.onSurfaceVariant)
      }

  // Voice search button; the click does nothing yet.
  internal val lambda_4: @Composable () -> Unit =
      @Composable {
        // Passes the existing lambda_3 instance as the button content instead of building a new
        // icon lambda.
        IconButton(onClick = {}, content = lambda_3)
      }
}
