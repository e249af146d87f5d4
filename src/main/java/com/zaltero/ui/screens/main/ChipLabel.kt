/*
 * Renders a chip label as 11.5 sp medium-weight text, in the form of a composable function object.
 */
package com.zaltero.ui.screens.main

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * SubFilterChipItem passes this directly as the FilterChip label slot.
 */
internal class ChipLabel(private val label: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = label,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
