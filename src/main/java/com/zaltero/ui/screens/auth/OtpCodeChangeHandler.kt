/*
 * Builds the OTP field's change callback, which keeps digits only, clears any error and submits
 * the code once six digits are present.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.zaltero.ui.viewmodel.LoginViewModel

internal fun otpCodeChangeHandler(
    loginViewModel: LoginViewModel,
    otpCode: MutableState<String>,
    errorMessage: MutableState<String?>
): (String) -> Unit {
    return {
        // Longer input is dropped whole; the length check runs before filtering, so "12a456"
        // passes and becomes "12456".
        if (it.length <= 6) {
            otpCode.value = it.filter { c -> c.isDigit() }
            errorMessage.value = null
            if (otpCode.value.length == 6) {
                loginViewModel.verifyPhoneOtp(otpCode.value)
            }
        }
    }
}
