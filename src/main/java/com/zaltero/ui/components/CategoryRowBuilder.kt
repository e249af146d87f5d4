/*
 * Fills a lazy row with a leading CategoryRowItemContent item, followed by one chip per visible
 * category, all bound to selectedCategory.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.zaltero.domain.model.TaskCategory

internal class CategoryRowBuilder(
    private val selectedCategory: MutableState<TaskCategory?>
) : (LazyListScope) -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.item {
            CategoryRowItemContent(selectedCategory)
        }

        val categories = TaskCategory.getVisibleCategories()
        // Every content type is null, and the null key keeps keys position-based, so four
        // categories take indices 0 to 3.
        val contentType: (TaskCategory) -> Any? = { null }
        lazyRow.items(
            categories.size,
            null,
            ItemsContentTypeLambda(contentType, categories),
            { index -> CategoryChipItemLambda(categories, selectedCategory)(this, index) }
        )
    }
}
