package com.zaltero.ui.screens.active

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable

/** Title of the lock-team dialog. */
internal val LockTeamDialogTitle: @Composable (() -> Unit) =
    { Text("Lock your team now?", fontWeight = FontWeight.Bold) }
