/*
 * Dismiss callback that hides the categories dialog by clearing its flag, but does nothing while
 * isSaving is true.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

    class CategoriesDialogDismiss(
        private val isSaving: MutableState<Boolean>,
        private val showCategoriesDialog: MutableState<Boolean>
    ) : ()->Unit {
        override fun invoke() {
            if (!isSaving.value) {
                showCategoriesDialog.value = false
            }
        }
    }
