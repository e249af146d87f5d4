package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable

/** Confirm label of the accept sheet. */
internal val AcceptSheetConfirmLabel: @Composable (RowScope.() -> Unit) =
    { Text("Confirm & Accept", fontWeight = FontWeight.Bold) }
