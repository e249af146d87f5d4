/*
 * Draws one category chip in a lazy row. It looks up the category at the index and compares it
 * with the shared selectedCategory state. Its click action works on that same state, so a click
 * changes what every chip reads on recomposition.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.zaltero.domain.model.TaskCategory
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.white

class CategoryChipItemLambda(
    private val items: List<TaskCategory>,
    private val selectedCategory: MutableState<TaskCategory?>
) {

    @Composable
    operator fun invoke(
        itemsIndexed: LazyItemScope,
        index: Int
    ) {
        val category = items[index]
        val isSelected = category == selectedCategoryValue(selectedCategory)

        // The click action is remembered per category and selection flag, so it is rebuilt when
        // the chip flips. Selected chips are primary with white text, and the rest use the
        // surfaceVariant colors.
        FilterChip(
            selected = isSelected,
            onClick = remember(isSelected, category) { ChipClickAction(isSelected, category, selectedCategory) },
            label = ChipLabelContent(category),
            colors = FilterChipDefaults.filterChipColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                selectedContainerColor = primary,
                selectedLabelColor = white
            ),
            shape = RoundedCornerShape(10.dp)
        )
    }
}
