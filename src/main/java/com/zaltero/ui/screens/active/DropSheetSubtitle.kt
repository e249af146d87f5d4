package com.zaltero.ui.screens.active

import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.Slate400
import androidx.compose.runtime.Composable

/** Subtitle of the helper's drop sheet. */
internal val DropSheetSubtitle: @Composable (() -> Unit) =
    { Text("The errand reopens for other helpers. Pick a reason:", color = Slate400, fontSize = 12.sp) }
