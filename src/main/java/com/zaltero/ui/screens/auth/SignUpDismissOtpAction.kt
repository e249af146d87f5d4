/*
 * Hides the OTP dialog by clearing the shared showOtpDialog flag when invoked as a no-argument
 * callback.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState

internal class SignUpDismissOtpAction(
    private val showOtpDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        this.showOtpDialog.value = false
    }
}
