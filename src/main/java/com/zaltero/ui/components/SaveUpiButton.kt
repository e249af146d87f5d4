/*
 * Renders the dismiss button of the save-UPI prompt. Tapping it writes false into the caller's
 * dialog-visibility state, and the button is disabled while the shared saving flag is true.
 */
package com.zaltero.ui.components

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun SaveUpiButton(
    showSaveUpiDialog: MutableState<Boolean>,
    isSaving: MutableState<Boolean>
) {
    TextButton(
        onClick = { setShowSaveUpiDialog(showSaveUpiDialog, false) },
        enabled = !isSaving.value
    ) {
        Text("No, Maybe Later")
    }
}

internal fun setShowSaveUpiDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
