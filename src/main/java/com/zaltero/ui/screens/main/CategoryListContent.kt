/*
 * Fills a lazy column with one row per entry of allCategories, reusing a single item renderer so
 * every row reads and updates the same selectedCategories state.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

    class CategoryListContent(
        private val allCategories: List<String>,
        private val selectedCategories: MutableState<Set<String>>
    ) : (LazyListScope) -> Unit {
        override fun invoke(lazyColumn: LazyListScope) {
            val itemContent = CategoryItemContent(allCategories, selectedCategories)
            lazyColumn.items(allCategories.size) { index ->
                itemContent(this, index)
            }
        }
    }
