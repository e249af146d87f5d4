/*
 * Verifies the code sent to a phone number. The code field and the verify and resend actions feed
 * the view model, and one effect turns each resulting phone state into navigation, an error
 * message or the restore dialog. A one-second countdown keyed on its own value gates the resend
 * button, starting from sixty seconds. When the backend reports a restored account, navigation
 * waits for the dialog, whose buttons choose between going on and going back.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.StatusDanger
import com.zaltero.ui.viewmodel.LoginViewModel
import com.zaltero.ui.viewmodel.PhoneAuthUiState
import kotlinx.coroutines.delay

/**
 * Code entry for the number the login screen sent a code to. A known account goes on through
 * [onVerifySuccess] (after the restore dialog when the backend restored an account pending
 * deletion), a new number through [onVerifySuccessNewUser].
 */
@Composable
fun OtpVerificationScreen(
    phone: String,
    loginViewModel: LoginViewModel,
    onVerifySuccess: () -> Unit,
    onVerifySuccessNewUser: () -> Unit,
    onBack: () -> Unit,
    authRepo: AuthRepository = AuthRepository.getInstance()
) {
    // Kept as a State object rather than a value, because the verify button's content receives the
    // holder itself.
    val currentLanguage = LanguageRepository.instance.currentLanguage.collectAsState()
    val phoneState by loginViewModel.phoneAuthState.collectAsState()
    // Screen-local values are held in MutableState objects so the handler helpers passed below can
    // both read and change them.
    val otpCode = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Seconds left before resend unlocks; it starts at 60 on entering the screen.
    val resendCooldown = remember { mutableStateOf(60) }
    val showRestoreDialog = remember { mutableStateOf(false) }

    // Each decrement changes the key and restarts the effect, so the value drops once a second
    // from 60 down to 0 and stops there. Raising it above zero again starts a new countdown.
    LaunchedEffect(resendCooldown.value) {
        if (resendCooldown.value > 0) {
            delay(1000)
            resendCooldown.value -= 1
        }
    }
    // Error is not reset, so it stays in the flow, and its message is copied into errorMessage for
    // the field and the line below it.
    LaunchedEffect(phoneState) {
        val state = phoneState
        // Acted on once: back to Idle, so Login (after Back, Log Out or Continue Deletion) does not act on it again.
        if (state is PhoneAuthUiState.Success || state is PhoneAuthUiState.NewUser || state is PhoneAuthUiState.OtpSent) loginViewModel.resetPhoneState()
        // A restored account stops here and opens the dialog; every other Success navigates
        // straight away.
        when (state) {
            is PhoneAuthUiState.Success -> if (state.wasRestored) showRestoreDialog.value = true else onVerifySuccess()
            is PhoneAuthUiState.NewUser -> onVerifySuccessNewUser()
            is PhoneAuthUiState.Error -> errorMessage.value = state.message
            else -> Unit
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().padding(24.dp)) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Spacer(Modifier.height(16.dp))
            Text(
                "Verify your number",
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.height(8.dp))
            Text("Enter the 6-digit code sent to +91 $phone", color = Slate500)
            Spacer(Modifier.height(24.dp))
            // isError follows errorMessage, so the field is marked whenever a message is set and
            // clears along with it.
            OutlinedTextField(
                value = otpCode.value,
                onValueChange = otpCodeChangeHandler(loginViewModel, otpCode, errorMessage),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("OTP") },
                isError = errorMessage.value != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true
            )
            errorMessage.value?.let {
                Text(it, color = StatusDanger, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(top = 6.dp))
            }
            Spacer(Modifier.height(20.dp))
            // Disabled while the view model is Verifying, so a second tap cannot send the code
            // again during the check.
            Button(
                onClick = verifyOtpAction(loginViewModel, authRepo, phone, onVerifySuccess, otpCode, errorMessage),
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = phoneState !is PhoneAuthUiState.Verifying,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Primary)
            ) {
                with(OtpVerifyButtonContent(phoneState is PhoneAuthUiState.Verifying, currentLanguage)) { Content() }
            }
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                // Clickable only once the countdown reaches exactly zero.
                TextButton(
                    onClick = resendCooldownAction(loginViewModel, resendCooldown),
                    enabled = resendCooldown.value == 0
                ) { resendOtpLabel(resendCooldown) }
            }
            // The hint shows only while counting; at zero just the resend button remains.
            if (resendCooldown.value > 0) {
                Text(
                    "Resend available in ${resendCooldown.value}s",
                    color = Slate500,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp)
                )
            }
        }
    }

    // Drawn after the Surface so it sits on top. The empty onDismissRequest means tapping outside
    // or pressing back leaves it open, so only its buttons can close it.
    if (showRestoreDialog.value) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Restore your account?") },
            text = { Text("This account was scheduled for deletion. Restore it, or continue with the deletion.") },
            confirmButton = { otpVerifiedButtons(onVerifySuccess, showRestoreDialog, authRepo, onBack) }
        )
    }
}
