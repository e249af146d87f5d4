package com.zaltero.ui.screens.helper

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable

/** Title of the accept confirmation sheet. */
internal val AcceptSheetTitle: @Composable (() -> Unit) =
    { Text("Accept this task?", fontSize = 18.sp, fontWeight = FontWeight.Bold) }
