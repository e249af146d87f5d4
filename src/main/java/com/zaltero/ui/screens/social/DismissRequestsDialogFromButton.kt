/*
 * Invoking it passes false to setShowRequestsDialog, exactly as DismissRequestsDialog does.
 */
package com.zaltero.ui.screens.social

class DismissRequestsDialogFromButton(
    private val showRequestsDialog: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowRequestsDialog(showRequestsDialog, false)
    }
}
