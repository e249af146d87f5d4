/*
 * Closes the OTP dialog by writing false to the shared dialog-visibility state whenever it is
 * invoked.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState

class DismissOtpDialogAction(
    private val showOtpDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeShowOtpDialog(showOtpDialog, false)
    }
}
