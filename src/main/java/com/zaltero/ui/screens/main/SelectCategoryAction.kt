/*
 * Click action for a category chip that toggles the filter on or off.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.TaskCategory

internal class SelectCategoryAction(
    private val onCategorySelected: (TaskCategory?) -> Unit,
    private val isSelected: Boolean,
    private val category: TaskCategory
) : () -> Unit {
    override fun invoke() {
        // Tapping the chip of the already selected category passes null and clears the filter; any
        // other chip passes its own category.
        onCategorySelected(if (isSelected) null else category)
    }
}
