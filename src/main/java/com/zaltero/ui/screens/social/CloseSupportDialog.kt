/*
 * Closes the support dialog by setting its shared visibility flag to false.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class CloseSupportDialog(
    private val showSupportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showSupportDialog.value = false
    }
}
