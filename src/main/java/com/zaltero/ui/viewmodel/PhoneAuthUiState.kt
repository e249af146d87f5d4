/*
 * Sealed states for a phone sign-in flow: idle, sending and verifying a code, then success, a new
 * user or an error.
 */
package com.zaltero.ui.viewmodel

import com.zaltero.domain.model.User

sealed class PhoneAuthUiState {
    data object Idle : PhoneAuthUiState()
    data object SendingOtp : PhoneAuthUiState()
    /**
     * Keeps the verification id with the number it was sent to.
     */
    data class OtpSent(val verificationId: String, val phoneNumber: String) : PhoneAuthUiState()
    data object Verifying : PhoneAuthUiState()
    data class Success(val user: User, val wasRestored: Boolean) : PhoneAuthUiState()
    data class NewUser(val firebaseToken: String) : PhoneAuthUiState()
    data class Error(val message: String) : PhoneAuthUiState()
}
