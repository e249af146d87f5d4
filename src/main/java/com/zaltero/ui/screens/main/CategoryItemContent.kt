/*
 * Renders one row of the category list inside a lazy column: a checkbox and a label whose checked
 * state is read from the shared selectedCategories set. Tapping anywhere on the row runs a
 * CategoryToggleAction that adds or removes this category from that set, and the state change
 * recomposes the row with the new check mark.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaltero.ui.theme.primary

    class CategoryItemContent(
        private val allCategories: List<String>,
        private val selectedCategories: MutableState<Set<String>>
    ) {
        @Composable
        operator fun invoke(
            itemScope: LazyItemScope,
            index: Int
        ) {
            // Throws if index is outside allCategories, so the caller must size the list from this
            // same list.
            val category: String = allCategories.get(index)
            val isSelected: Boolean = selectedCategories.value.contains(category)
            val rowModifier: Modifier = Modifier.fillMaxWidth()
            // Keyed on isSelected and category so the action is rebuilt after each change; a stale
            // action would keep removing or adding based on the old flag.
            val onToggle: () -> Unit = remember(isSelected, category) {
                CategoryToggleAction(isSelected, category, selectedCategories)
            }
            val clickableModifier: Modifier =
                rowModifier.clickable(onClick = onToggle)
                    .padding(vertical = 8.dp)
            Row(
                modifier = clickableModifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = null,
                    colors = CheckboxDefaults.colors(checkedColor = primary)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(text = category)
            }
        }
    }
