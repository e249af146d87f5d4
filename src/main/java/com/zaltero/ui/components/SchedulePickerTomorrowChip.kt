/*
 * Renders the Tomorrow filter chip for selectedDateMode value 1. A click writes 1, and the chip's
 * selected flag and bold label both check for 1, so they recompose whenever that state changes.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

internal class SchedulePickerTomorrowChip(
    private val selectedDateMode: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Chip() {
        // Clicking while already selected just writes 1 again, so the chip cannot be toggled off;
        // only choosing another mode clears it.
        FilterChip(
            selected = selectedDateMode.intValue == 1,
            onClick = { selectedDateMode.intValue = 1 },
            label = {
                Text(
                    "Tomorrow",
                    fontWeight = if (selectedDateMode.intValue == 1) FontWeight.Bold else FontWeight.Normal,
                )
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f),
                selectedLabelColor = MaterialTheme.colorScheme.primary,
            ),
        )
    }
}
