/*
 * Click action that clears the category filter by passing null.
 */
package com.zaltero.ui.screens.main

import com.zaltero.domain.model.TaskCategory

internal class ClearCategoryAction(
    private val onCategorySelected: (TaskCategory?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onCategorySelected(null)
    }
}
