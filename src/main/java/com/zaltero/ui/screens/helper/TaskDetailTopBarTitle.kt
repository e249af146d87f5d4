package com.zaltero.ui.screens.helper

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable

/** Top bar title. */
internal val TaskDetailTopBarTitle: @Composable (() -> Unit) =
    { Text("Task Details", fontWeight = FontWeight.Bold) }
