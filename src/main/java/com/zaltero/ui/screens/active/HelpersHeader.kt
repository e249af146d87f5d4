package com.zaltero.ui.screens.active

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.Slate400
import androidx.compose.runtime.Composable

/** Header above the assigned helpers. */
internal val HelpersHeader: @Composable (() -> Unit) =
    { Text("HELPERS", color = Slate400, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
