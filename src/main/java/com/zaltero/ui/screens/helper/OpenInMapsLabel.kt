package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable

/** Label of the pickup map link. */
internal val OpenInMapsLabel: @Composable (RowScope.() -> Unit) =
    { Text("Open in Maps", fontSize = 12.sp) }
