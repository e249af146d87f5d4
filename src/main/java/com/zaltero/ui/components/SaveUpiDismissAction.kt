package com.zaltero.ui.components

import androidx.compose.runtime.MutableState

/** Closes the save-UPI dialog unless a save is still in progress. */
internal class SaveUpiDismissAction(
    private val isSaving: MutableState<Boolean>,
    private val showSaveUpiDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Dismiss requests are ignored while saving, so the dialog stays open until the request
        // ends.
        if(!isSaving.value) showSaveUpiDialog.value = false
    }
}
