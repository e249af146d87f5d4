/*
 * A reusable callback object that hides the QR dialog by setting showQrDialog to false.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class QrDismissAction(private val showQrDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showQrDialog.value = false }
}
