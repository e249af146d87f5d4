/*
 * Builds the verify button action, which checks that the code is complete and that a verification
 * session exists before asking the view model to verify.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.viewmodel.LoginViewModel

internal fun verifyOtpAction(
    loginViewModel: LoginViewModel,
    authRepo: AuthRepository,
    phone: String,
    onVerified: () -> Unit,
    otpCode: MutableState<String>,
    errorMessage: MutableState<String?>
): () -> Unit {
    return {
        // The checks run in order, so a short code shows the length error even when the session is
        // also missing.
        when {
            otpCode.value.length != 6 -> {
                errorMessage.value = "Please enter the complete 6-digit OTP"
            }
            loginViewModel.currentVerificationId == null -> {
                errorMessage.value = "Session expired. Please resend OTP."
            }
            else -> loginViewModel.verifyPhoneOtp(otpCode.value)
        }
    }
}
