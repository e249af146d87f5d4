package com.zaltero.ui.screens.active

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable

/** Title of the requester's cancel dialog. */
internal val CancelDialogTitle: @Composable (() -> Unit) =
    { Text("Cancel this task?", fontWeight = FontWeight.Bold) }
