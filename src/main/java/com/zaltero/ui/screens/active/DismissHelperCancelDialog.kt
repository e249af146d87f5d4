/*
 * A no-argument callback that hides the helper cancel dialog by setting its shared visibility
 * state to false.
 */
package com.zaltero.ui.screens.active

import androidx.compose.runtime.MutableState

internal class DismissHelperCancelDialog(val showHelperCancelDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showHelperCancelDialog.value = false
    }
}
