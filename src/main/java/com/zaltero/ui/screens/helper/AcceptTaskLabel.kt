package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable

/** Label of the helper's main action. */
internal val AcceptTaskLabel: @Composable (RowScope.() -> Unit) =
    { Text("Accept Task", fontWeight = FontWeight.Bold) }
