/*
 * Renders the "All" filter chip as a lazy list item, styled like the per-category chips; its click
 * goes through ClearCategoryAction, which passes null to onCategorySelected.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.zaltero.data.repository.TaskFilter
import com.zaltero.domain.model.TaskCategory
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.white

// Chip that clears the category filter; selected while no category is chosen.
@Composable
private fun LazyItemScope.AllCategoryChip(
    currentFilter: TaskFilter,
    onCategorySelected: (TaskCategory?) -> Unit
) {
    // The click action is remembered per onCategorySelected, so recomposition reuses one
    // ClearCategoryAction instead of building a new one each time; a different callback replaces
    // it.
    FilterChip(
        selected = currentFilter.category == null,
        onClick = remember(onCategorySelected) { ClearCategoryAction(onCategorySelected) },
        label = { Text("All") },
        shape = RoundedCornerShape(8.dp),
        colors = FilterChipDefaults.filterChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            selectedContainerColor = primary,
            selectedLabelColor = white
        )
    )
}
