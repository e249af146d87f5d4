/*
 * Registers a Google-authenticated user through AuthRepository from the current values of the
 * form's state holders. The outcome is written back into shared state: the submitting flag is
 * always cleared, and then either the completion callback runs or an error message is set.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.UserRole

internal suspend fun registerSignUpUser(
    authRepo: AuthRepository,
    idToken: String,
    avatarUrl: String?,
    onSignUpComplete: () -> Unit,
    editableEmail: MutableState<String>,
    fName: MutableState<String>,
    lName: MutableState<String>,
    phone: MutableState<String>,
    selectedRole: MutableState<UserRole>,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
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
    // Cleared before branching so the form leaves its submitting state on both success and
    // failure.
    isSubmitting.value = false
    if (result.isSuccess) {
        onSignUpComplete()
    } else {
        // A failure with no exception message still gets a fixed fallback text, so errorMessage is
        // set to a non-null value after any failed call.
        errorMessage.value = result.exceptionOrNull()?.message ?: "Failed to save user"
    }
}
