/*
 * Click action that adds or removes one category, choosing removal when the isSelected value
 * captured at creation is true.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

    class CategoryToggleAction(
        private val isSelected: Boolean,
        private val category: String,
        private val selectedCategories: MutableState<Set<String>>
    ): () -> Unit {
        override fun invoke() {
            if (isSelected) {
                // Assigns a new set instead of mutating it, so the MutableState sees a changed
                // value and triggers recomposition.
                selectedCategories.value = selectedCategories.value - category
            } else {
                selectedCategories.value = selectedCategories.value + category
            }
        }
    }
