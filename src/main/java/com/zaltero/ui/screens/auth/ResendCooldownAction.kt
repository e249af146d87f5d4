/*
 * Builds the resend action, which restarts the cooldown at 60 and then asks the view model for a
 * new OTP.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.zaltero.ui.viewmodel.LoginViewModel

internal fun resendCooldownAction(
    loginViewModel: LoginViewModel,
    resendCooldown: MutableState<Int>
): () -> Unit {
    return {
        resendCooldown.value = 60
        loginViewModel.resendPhoneOtp()
    }
}
