/*
 * Immutable data class grouping a text label, a Compose vector icon and an accent color.
 */
package com.zaltero.ui.screens.notifications

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class NotificationMeta(val label: String, val icon: ImageVector, val accentColor: Color)
