/*
 * A no-argument callback that hides the cancel dialog by setting its shared visibility state to
 * false.
 */
package com.zaltero.ui.screens.active

import androidx.compose.runtime.MutableState

internal class DismissCancelDialog(val showCancelDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCancelDialog.value = false
    }
}
