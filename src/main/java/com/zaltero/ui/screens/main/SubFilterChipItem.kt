/*
 * Renders one sub-filter chip and decides whether it is selected by comparing the shared
 * sub-filter state with the chip's own key. A click stores the key into that state through
 * SubFilterChipClick. Because invoke reads the state's value, every chip recomposes after the
 * change, and the chips whose key matches appear selected.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.white

private class SubFilterChipItem(
    private val key: String,
    private val myTasksSubFilter: MutableState<String>,
    private val label: String
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(`$this$item`: LazyItemScope) {
        val isSelected = myTasksSubFilter.value == key
        val chipColors = FilterChipDefaults.filterChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            selectedContainerColor = primary,
            selectedLabelColor = white
        )
        val borderShape = RoundedCornerShape(8.dp)
        // Keyed on both the state holder and the key, so the handler is rebuilt only when either
        // of them changes.
        val onChipClick = remember(myTasksSubFilter, key) {
            SubFilterChipClick(key, myTasksSubFilter)
        }
        FilterChip(
            selected = isSelected,
            onClick = onChipClick,
            label = ChipLabel(label),
            shape = borderShape,
            colors = chipColors
        )
    }
}
