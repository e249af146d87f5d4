/*
 * Handles a failed OTP send by clearing the sending flag first and then storing the error text for
 * display.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState

class OtpErrorHandler(
    private val isSendingOtp: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(err: String) {
        writeIsSendingOtp(isSendingOtp, false)
        writeErrorMessage(errorMessage, err)
    }
}
