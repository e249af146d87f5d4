package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Dismiss label of the lock-team dialog. */
internal val LockTeamDismissLabel: @Composable (RowScope.() -> Unit) =
    { Text("Keep Waiting") }
