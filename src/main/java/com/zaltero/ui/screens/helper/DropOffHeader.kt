package com.zaltero.ui.screens.helper

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.slate400
import androidx.compose.runtime.Composable

/** Header of the destination. */
internal val DropOffHeader: @Composable (() -> Unit) =
    { Text("DROP-OFF", color = slate400, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
