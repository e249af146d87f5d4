/*
 * Continues sign-up after an OTP step completes; SubmitSignUpAction passes it as the
 * auto-verification callback. It holds the same state holders as that action and hands them to
 * saveUserToBackend, so the profile fields are read at save time, not when the handler is built.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.UserRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OtpSentHandler(
    private val coroutineScope: CoroutineScope,
    private val isSendingOtp: MutableState<Boolean>,
    private val showOtpDialog: MutableState<Boolean>,
    private val isSubmitting: MutableState<Boolean>,
    private val authRepo: AuthRepository,
    private val idToken: String,
    private val avatarUrl: String,
    private val onSignUpComplete: () -> Unit,
    private val editableEmail: MutableState<String>,
    private val fName: MutableState<String>,
    private val lName: MutableState<String>,
    private val phone: MutableState<String>,
    private val selectedRole: MutableState<UserRole>,
    private val errorMessage: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(code: String) {
        writeIsSendingOtp(isSendingOtp, false)
        writeShowOtpDialog(showOtpDialog, false)
        // Submitting is set before the launch so the label shows progress at once;
        // saveUserToBackend resets it after the register call returns.
        writeIsSubmitting(isSubmitting, true)
        coroutineScope.launch {
            saveUserToBackend(
                authRepo, idToken, avatarUrl, onSignUpComplete,
                editableEmail, fName, lName, phone, selectedRole,
                isSubmitting, errorMessage
            )
        }
    }
}
