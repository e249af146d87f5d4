/*
 * Title slot for the active errand screen that shows "Active Errand" in bold.
 */
package com.zaltero.ui.screens.active

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val ActiveErrandTitle: @Composable () -> Unit =
    { Text("Active Errand", fontWeight = FontWeight.Bold) }
