/*
 * Registers the Google user through AuthRepository using the current field values, then either
 * runs the completion callback or records an error message.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.UserRole

suspend fun saveUserToBackend(
    repository: AuthRepository,
    idToken: String,
    avatarUrl: String,
    onSignUpComplete: () -> Unit,
    editableEmail: MutableState<String>,
    fName: MutableState<String>,
    lName: MutableState<String>,
    phone: MutableState<String>,
    selectedRole: MutableState<UserRole>,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>
) {
    val result = repository.registerGoogleUser(
        idToken = idToken,
        email = readEditableEmail(editableEmail),
        fName = readFName(fName),
        lName = readLName(lName),
        phone = readPhone(phone),
        avatarUrl = avatarUrl,
        role = readSelectedRole(selectedRole)
    )
    // The submitting flag is cleared on both outcomes, before the callback runs or the error is
    // written.
    writeIsSubmitting(isSubmitting, false)
    if (result.isSuccess) {
        onSignUpComplete()
    } else {
        // A failure that carries no exception message falls back to the fixed text.
        writeErrorMessage(errorMessage, result.exceptionOrNull()?.message ?: "Failed to save user to backend")
    }
}
