package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable

/** Confirm label of the lock-team dialog. */
internal val LockTeamConfirmLabel: @Composable (RowScope.() -> Unit) =
    { Text("Lock Team", fontWeight = FontWeight.Bold) }
