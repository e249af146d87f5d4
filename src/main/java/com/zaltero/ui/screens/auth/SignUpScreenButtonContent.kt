/*
 * Renders the sign-up OTP dialog's confirm button, which checks the entered code, verifies it
 * through PhoneAuthManager and then registers the user. Form fields and dialog flags are
 * MutableState objects shared with the screen, so writes here drive recomposition there. On a
 * successful verification, a coroutine in the supplied scope calls
 * AuthRepository.registerGoogleUser. OTP problems are written to otpError, and registration
 * failures to errorMessage.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zaltero.data.auth.PhoneAuthManager
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.theme.primary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds only references to state and callbacks, so form values are read at click time and later
 * edits are picked up.
 */
internal class SignUpScreenButtonContent(
    private val coroutineScope: CoroutineScope,
    private val phoneAuthManager: PhoneAuthManager,
    private val otpCode: MutableState<String>,
    private val verificationId: MutableState<String?>,
    private val showOtpDialog: MutableState<Boolean>,
    private val isSubmitting: MutableState<Boolean>,
    private val authRepo: AuthRepository,
    private val idToken: String,
    private val avatarUrl: String?,
    private val onSignUpComplete: () -> Unit,
    private val editableEmail: MutableState<String>,
    private val fName: MutableState<String>,
    private val lName: MutableState<String>,
    private val phone: MutableState<String>,
    private val selectedRole: MutableState<UserRole>,
    private val errorMessage: MutableState<String?>,
    private val otpError: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = {
                if (otpCode.value.length == 6 && verificationId.value != null) {
                    // Read once so that the same verification id is passed on to verifyOtp.
                    val vid = verificationId.value!!
                    // The result arrives through the onSuccess and onError callbacks, not through
                    // a return value.
                    phoneAuthManager.verifyOtp(
                        verificationId = vid,
                        otpCode = otpCode.value,
                        onSuccess = {
                            showOtpDialog.value = false
                            isSubmitting.value = true
                            coroutineScope.launch {
                                // The dialog is already hidden and isSubmitting raised before this
                                // suspend call, so the screen can show progress while the
                                // repository works.
                                val result =
                                    authRepo.registerGoogleUser(
                                        idToken = idToken,
                                        email = editableEmail.value,
                                        fName = fName.value,
                                        lName = lName.value,
                                        phone = phone.value,
                                        avatarUrl = avatarUrl,
                                        role = selectedRole.value,
                                    )
                                isSubmitting.value = false
                                if (result.isSuccess) {
                                    onSignUpComplete()
                                } else {
                                    // A missing exception message falls back to a fixed text.
                                    errorMessage.value =
                                        result.exceptionOrNull()?.message ?: "Failed to save user"
                                }
                            }
                        },
                        onError = { otpError.value = it },
                    )
                } else {
                    // Example: "12345" has length 5, so it lands here without calling the
                    // verifier; a null verification id also ends up here, even with six characters
                    // entered.
                    otpError.value = "Please enter 6 digit OTP"
                }
            },
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = primary,
                ),
            content = ComposableSingletons.SignUpScreenKt.lambda_10,
        )
    }
}
