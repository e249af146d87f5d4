/*
 * Renders one category filter chip for a lazy list item: it takes the category from an untyped
 * list by index, selects the chip when it equals the filter's category, and toggles it through
 * SelectCategoryAction.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.zaltero.data.repository.TaskFilter
import com.zaltero.domain.model.TaskCategory
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.white

@Composable
private fun LazyItemScope.CategoryItemContent(
    items: List<*>,
    index: Int,
    currentFilter: TaskFilter,
    onCategorySelected: (TaskCategory?) -> Unit
) {
    // The list is untyped, so the element at index must be a TaskCategory and index must be in
    // range, or this line throws.
    val category = items[index] as TaskCategory
    val isSelected = currentFilter.category == category
    FilterChip(
        selected = isSelected,
        onClick = remember(onCategorySelected, isSelected, category) {
            SelectCategoryAction(onCategorySelected, isSelected, category)
        },
        label = { CategoryChipTitle(category) },
        shape = RoundedCornerShape(8.dp),
        colors = FilterChipDefaults.filterChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            selectedContainerColor = primary,
            selectedLabelColor = white
        )
    )
}
