/*
 * Renders the Today filter chip for selectedDateMode value 0. A click writes 0, and both the
 * selected flag and the bold label test for 0. Once any other handler writes a different mode, the
 * chip shows as unselected.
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

internal class SchedulePickerTodayChip(
    private val selectedDateMode: MutableIntState,
) {
    /**
     * Declared on LazyItemScope, so it can only be called from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Chip() {
        // A selected chip gets the primary color at 15% alpha as its background and full primary
        // for its label text.
        FilterChip(
            selected = selectedDateMode.intValue == 0,
            onClick = { selectedDateMode.intValue = 0 },
            label = {
                Text(
                    "Today",
                    fontWeight = if (selectedDateMode.intValue == 0) FontWeight.Bold else FontWeight.Normal,
                )
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f),
                selectedLabelColor = MaterialTheme.colorScheme.primary,
            ),
        )
    }
}
