/*
 * Holds six fixed composable lambdas: "LIVE" and "RECAP" badge labels and a white close icon, each
 * defined twice with identical content. They are vals of a singleton object, so each lambda is
 * created once and the same instance is handed out on every use. None of them reads state or takes
 * parameters.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$HighlightsCarouselKt` {
  internal val lambda_1: @Composable () -> Unit =
      @Composable {
        // Bold 10sp white text with 6dp horizontal and 2dp vertical padding makes a compact badge
        // style, which lambda_2, lambda_4 and lambda_5 repeat exactly.
        Text(
            text = "LIVE",
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
      }

  internal val lambda_2: @Composable () -> Unit =
      @Composable {
        Text(
            text = "RECAP",
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
      }

  internal val lambda_3: @Composable () -> Unit =
      @Composable {
        // Accessibility services announce the "Close" description for this icon; lambda_6 is an
        // identical copy.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            tint = Color.White
        )
      }

  /**
   * Same content as lambda_1; likewise lambda_5 mirrors lambda_2.
   */
  internal val lambda_4: @Composable () -> Unit =
      @Composable {
        Text(
            text = "LIVE",
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
      }

  internal val lambda_5: @Composable () -> Unit =
      @Composable {
        Text(
            text = "RECAP",
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
      }

  internal val lambda_6: @Composable () -> Unit =
      @Composable {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            tint = Color.White
        )
      }
}
