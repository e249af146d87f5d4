package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable

/** Dismiss label of the helper's drop sheet. */
internal val DropSheetDismissLabel: @Composable (RowScope.() -> Unit) =
    { Text("Keep Errand", fontWeight = FontWeight.Bold) }
