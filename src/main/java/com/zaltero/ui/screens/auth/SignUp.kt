/*
 * Builds the new-account form, whose mode depends on whether the view model holds a pending Google
 * user. Phone mode prefills and locks the verified number; Google mode prefills names and e-mail
 * and leaves the number editable. Every field and flag lives in a remembered MutableState holder.
 * The holders themselves go to the submit action, the OTP dialog's pieces and the helpers at the
 * bottom, which read and write them through one-line accessors. In Google mode, submit sends a
 * code, OtpVerificationHandler opens the dialog, and its confirm button registers. In phone mode,
 * submit goes to registerPhoneUser. Both paths end in onComplete.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zaltero.data.auth.PhoneAuthManager
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.StatusDanger
import com.zaltero.ui.theme.Strings
import com.zaltero.ui.viewmodel.LoginViewModel
import kotlinx.coroutines.Dispatchers

/**
 * Profile form for a new account. After a phone login the number is already verified and the
 * form registers through [registerPhoneUser]; after Google sign-in the number is checked with a
 * code first (the OTP dialog) and the account registers through `registerGoogleUser`.
 */
@Composable
fun SignUpScreen(
    loginViewModel: LoginViewModel,
    onSignUpComplete: () -> Unit,
    authRepo: AuthRepository = AuthRepository.getInstance()
) {
    // Read on every composition rather than remembered, so the mode follows whatever the view
    // model holds now.
    val google = loginViewModel.pendingGoogleUser
    val isPhoneMode = google == null
    val currentLanguage = LanguageRepository.instance.currentLanguage.collectAsState()
    // Registration ends in navigation, which belongs on the main thread.
    val coroutineScope = rememberCoroutineScope { Dispatchers.Main }
    // Remembered so a single instance survives recomposition; both submit and the dialog's confirm
    // content receive this same manager.
    val phoneAuthManager = remember { PhoneAuthManager() }

    // Prefilled once from the Google profile. Because of remember, the user's edits are kept and
    // later changes to the profile are ignored.
    val fName = remember { mutableStateOf(google?.fName.orEmpty()) }
    val lName = remember { mutableStateOf(google?.lName.orEmpty()) }
    val editableEmail = remember { mutableStateOf(google?.email.orEmpty()) }
    // Phone mode starts with the number verified at login, and the field below is read-only.
    // Google mode starts blank for the user to type.
    val phone = remember { mutableStateOf(if (isPhoneMode) loginViewModel.pendingPhoneNumber.orEmpty() else "") }
    // Defaults to requester until a role chip is tapped.
    val selectedRole = remember { mutableStateOf(UserRole.REQUESTER) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isSubmitting = remember { mutableStateOf(false) }
    val isSendingOtp = remember { mutableStateOf(false) }
    // Stored by OtpVerificationHandler when the code goes out, and handed on to the dialog's
    // confirm content.
    val verificationId = remember { mutableStateOf<String?>(null) }
    val showOtpDialog = remember { mutableStateOf(false) }
    val otpCode = remember { mutableStateOf("") }
    val otpError = remember { mutableStateOf<String?>(null) }

    // The Google ID token in Google mode, otherwise the token kept from phone login, or an empty
    // string when neither exists.
    val idToken = google?.idToken ?: loginViewModel.pendingPhoneToken.orEmpty()
    // Empty when there is no Google picture; registerPhoneUser turns a blank URL into null.
    val avatarUrl = google?.avatarUrl.orEmpty()
    // Phone registration carries no role, so the chosen one is applied to the session here.
    val onComplete = {
        if (isPhoneMode) authRepo.switchRole(selectedRole.value)
        onSignUpComplete()
    }
    // Receives the state holders themselves rather than their current values, together with
    // onComplete.
    val submit = SubmitSignUpAction(
        isPhoneMode, coroutineScope, phoneAuthManager, phone, errorMessage, isSubmitting, authRepo,
        idToken, avatarUrl, onComplete, fName, lName, editableEmail, isSendingOtp, verificationId,
        showOtpDialog, otpError, selectedRole
    )

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Complete your profile", style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold))
            Text("Tell your neighbours who you are", color = Slate500)
            SignUpField(fName, "First name")
            SignUpField(lName, "Last name")
            SignUpField(editableEmail, "Email", KeyboardType.Email)
            // Keeps at most ten digits, as on the login screen; in phone mode readOnly blocks
            // edits entirely.
            OutlinedTextField(
                value = phone.value,
                onValueChange = { phone.value = it.filter { c -> c.isDigit() }.take(10) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Mobile number") },
                prefix = { Text("+91 ") },
                readOnly = isPhoneMode,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true
            )
            // Two chips bound to one selectedRole, so picking one deselects the other.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                RoleChip(selectedRole, UserRole.REQUESTER, Strings.get("need_help", currentLanguage.value))
                RoleChip(selectedRole, UserRole.HELPER, Strings.get("earn_helping", currentLanguage.value))
            }
            errorMessage.value?.let { Text(it, color = StatusDanger, style = MaterialTheme.typography.bodySmall) }
            Spacer(Modifier.height(8.dp))
            // Locked while a code is being sent or registration is running, which stops a second
            // submit from overlapping the first.
            Button(
                onClick = submit,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = !readIsSubmitting(isSubmitting) && !readIsSendingOtp(isSendingOtp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Primary)
            ) { SubmitButtonLabel(isSubmitting, isSendingOtp, currentLanguage) }
        }
    }

    // Shown once OtpVerificationHandler sets showOtpDialog. Its Cancel button and outside tap go
    // through their own small handlers.
    if (showOtpDialog.value) {
        AlertDialog(
            onDismissRequest = DismissOtpDialogAction(showOtpDialog),
            title = { Text("Verify your number") },
            text = { SignUpOtpColumnContent(phone, otpCode, otpError)() },
            confirmButton = {
                SignUpScreenButtonContent(
                    coroutineScope, phoneAuthManager, otpCode, verificationId, showOtpDialog, isSubmitting,
                    authRepo, idToken, avatarUrl, onComplete, editableEmail, fName, lName, phone,
                    selectedRole, errorMessage, otpError
                )()
            },
            dismissButton = { SignUpTextButtonContent(showOtpDialog)() }
        )
    }
}

/**
 * A plain single-line field that writes every keystroke, untrimmed, straight into its state;
 * registerPhoneUser does the trimming.
 */
@Composable
private fun SignUpField(state: MutableState<String>, label: String, keyboardType: KeyboardType = KeyboardType.Text) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true
    )
}

/**
 * Selected exactly when the shared role equals this chip's role; tapping a chip that is already
 * selected keeps it selected.
 */
@Composable
private fun RoleChip(selectedRole: MutableState<UserRole>, role: UserRole, label: String) {
    FilterChip(
        selected = readSelectedRole(selectedRole) == role,
        onClick = { selectedRole.value = role },
        label = { Text(label) }
    )
}

/** Phone-mode registration: the verified Firebase token and the form's names and e-mail. */
internal suspend fun registerPhoneUser(
    authRepo: AuthRepository,
    idToken: String,
    avatarUrl: String,
    onSignUpComplete: () -> Unit,
    fName: MutableState<String>,
    lName: MutableState<String>,
    editableEmail: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>
) {
    // Names and e-mail are trimmed here, so "  Sam " registers as "Sam", and a blank avatar URL is
    // sent as null.
    val result = authRepo.registerPhoneUser(
        idToken, readFName(fName).trim(), readLName(lName).trim(), readEditableEmail(editableEmail).trim(), avatarUrl.ifBlank { null }
    )
    // Cleared before the branch, so the button unlocks on success and on failure alike.
    writeIsSubmitting(isSubmitting, false)
    // A failure shows the exception's message, or "Failed to register" when the failure has none.
    if (result.isSuccess) onSignUpComplete()
    else writeErrorMessage(errorMessage, result.exceptionOrNull()?.message ?: "Failed to register")
}

/** Code sent to the sign-up number: keep its verification id and open the OTP dialog. */
internal class OtpVerificationHandler(
    private val isSendingOtp: MutableState<Boolean>,
    private val verificationId: MutableState<String?>,
    private val showOtpDialog: MutableState<Boolean>,
    private val otpError: MutableState<String?>
) : (String, Any) -> Unit {
    /**
     * The resend token is ignored. The sending flag is dropped before the dialog opens, and any
     * earlier OTP error is cleared so the new dialog starts with no error.
     */
    override fun invoke(vid: String, resendToken: Any) {
        writeIsSendingOtp(isSendingOtp, false)
        verificationId.value = vid
        otpError.value = null
        writeShowOtpDialog(showOtpDialog, true)
    }
}

/** The OTP dialog's Cancel button. */
internal class ShowOtpDialogOnClick(private val showOtpDialog: MutableState<Boolean>) : () -> Unit {
    /**
     * Only hides the dialog; the verification id and the typed code stay in their states.
     */
    override fun invoke() = writeShowOtpDialog(showOtpDialog, false)
}

// Labels the sign-up pieces name by the compiler's singleton names; this file is not called
// SignUpScreen.kt, so Compose's own ComposableSingletons class for it does not clash with them.
internal object ComposableSingletons {
    /**
     * Fixed labels for the OTP dialog: its confirm button, its cancel button and its code field.
     */
    object SignUpScreenKt {
        val lambda_10: @Composable RowScope.() -> Unit = { Text("Verify & Register", fontWeight = FontWeight.Bold) }
        val lambda_11: @Composable RowScope.() -> Unit = { Text("Cancel") }
        val lambda_13: @Composable () -> Unit = { Text("Enter OTP") }
    }
}

// One-line reads and writes of the sign-up form's state, as the pieces above call them.
internal fun writeShowOtpDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Accepts null, which clears the error line.
 */
internal fun writeErrorMessage(state: MutableState<String?>, value: String?) { state.value = value }
internal fun writeIsSendingOtp(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writeIsSubmitting(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun readIsSubmitting(state: MutableState<Boolean>) = state.value
internal fun readIsSendingOtp(state: MutableState<Boolean>) = state.value
internal fun readEditableEmail(state: MutableState<String>) = state.value
internal fun readFName(state: MutableState<String>) = state.value
internal fun readLName(state: MutableState<String>) = state.value
internal fun readPhone(state: MutableState<String>) = state.value
internal fun readSelectedRole(state: MutableState<UserRole>) = state.value
internal fun readCurrentLanguage(state: State<AppLanguage>) = state.value
