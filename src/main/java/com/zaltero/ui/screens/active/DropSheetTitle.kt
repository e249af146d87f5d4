package com.zaltero.ui.screens.active

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable

/** Title of the helper's drop sheet. */
internal val DropSheetTitle: @Composable (() -> Unit) =
    { Text("Drop this errand?", fontSize = 18.sp, fontWeight = FontWeight.Bold) }
