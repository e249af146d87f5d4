package com.zaltero.ui.screens.helper

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.slate400
import androidx.compose.runtime.Composable

/** Header of the pickup point. */
internal val PickupHeader: @Composable (() -> Unit) =
    { Text("PICKUP", color = slate400, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
