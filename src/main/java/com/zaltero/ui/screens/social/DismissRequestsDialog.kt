/*
 * Callback that passes false to setShowRequestsDialog for the shared dialog-visibility state.
 */
package com.zaltero.ui.screens.social

class DismissRequestsDialog(
    private val showRequestsDialog: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowRequestsDialog(showRequestsDialog, false)
    }
}
