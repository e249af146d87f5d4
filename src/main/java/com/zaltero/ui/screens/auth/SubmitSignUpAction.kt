/*
 * Runs the sign-up submit. With isPhoneMode set, it marks submitting and launches
 * registerPhoneUser in the given scope. Otherwise it checks the phone field, raises the sending
 * flag and asks PhoneAuthManager to send an OTP. The callbacks OtpVerificationHandler,
 * OtpSentHandler and OtpErrorHandler share the same state holders. Each path clears any earlier
 * error before it starts.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.zaltero.data.auth.PhoneAuthManager
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubmitSignUpAction(
    private val isPhoneMode: Boolean,
    private val coroutineScope: CoroutineScope,
    private val phoneAuthManager: PhoneAuthManager,
    private val phone: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val isSubmitting: MutableState<Boolean>,
    private val authRepo: AuthRepository,
    private val idToken: String,
    private val avatarUrl: String,
    private val onSignUpComplete: () -> Unit,
    private val fName: MutableState<String>,
    private val lName: MutableState<String>,
    private val editableEmail: MutableState<String>,
    private val isSendingOtp: MutableState<Boolean>,
    private val verificationId: MutableState<String?>,
    private val showOtpDialog: MutableState<Boolean>,
    private val otpError: MutableState<String?>,
    private val selectedRole: MutableState<UserRole>
) : () -> Unit {
    override fun invoke() {
        // Only the length is checked, and only outside phone mode: 9876543210 passes, while
        // +919876543210, with 13 characters, is rejected and nothing is sent.
        if (!isPhoneMode && readPhone(phone).length != 10) {
            writeErrorMessage(errorMessage, "Please enter a valid 10-digit mobile number")
            return
        }
        writeErrorMessage(errorMessage, null)

        if (isPhoneMode) {
            // Set before the launch so the button shows its spinner while the coroutine runs.
            writeIsSubmitting(isSubmitting, true)
            coroutineScope.launch {
                registerPhoneUser(
                    authRepo, idToken, avatarUrl, onSignUpComplete,
                    fName, lName, editableEmail, isSubmitting, errorMessage
                )
            }
        } else {
            writeIsSendingOtp(isSendingOtp, true)
            writeErrorMessage(errorMessage, null)
            // The OTP handlers are built here with the live state holders, so later callbacks
            // write to the same flags this screen reads.
            phoneAuthManager.sendOtp(
                phoneNumber = readPhone(phone),
                activityOrController = ZalteroPlatform.platformController,
                onCodeSent = OtpVerificationHandler(isSendingOtp, verificationId, showOtpDialog, otpError),
                onAutoVerified = OtpSentHandler(
                    coroutineScope, isSendingOtp, showOtpDialog, isSubmitting,
                    authRepo, idToken, avatarUrl, onSignUpComplete,
                    editableEmail, fName, lName, phone, selectedRole, errorMessage
                ),
                onError = OtpErrorHandler(isSendingOtp, errorMessage)
            )
        }
    }
}
