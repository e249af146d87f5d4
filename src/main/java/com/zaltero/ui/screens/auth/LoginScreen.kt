/*
 * Drives sign-in from two view-model state flows. Phone states lead to the OTP screen, Main or
 * sign-up. A received Google token starts a backend check whose result picks Main, sign-up or an
 * error line. Both effects act on a state once and hand it back to the view model. The same states
 * decide when the inputs are locked and which error is shown. The buttons only start requests;
 * their outcomes arrive later through the flows.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.ui.components.ZalteroLogo
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.StatusDanger
import com.zaltero.ui.theme.Strings
import com.zaltero.ui.viewmodel.GoogleSignInUiState
import com.zaltero.ui.viewmodel.LoginViewModel
import com.zaltero.ui.viewmodel.PhoneAuthUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sign-in: a phone number gets a code (then the OTP screen), or Google signs in. A Google account
 * the backend knows opens Main; an unknown one goes on to sign-up with its profile kept in the
 * view model.
 */
@Composable
fun LoginScreen(
    loginViewModel: LoginViewModel,
    onOtpSent: (phone: String) -> Unit,
    onSignInSuccess: () -> Unit,
    onNewUser: () -> Unit,
    authRepo: AuthRepository = AuthRepository.getInstance()
) {
    // Collected as state so every label recomposes in the new language as soon as the current
    // language changes.
    val lang by LanguageRepository.instance.currentLanguage.collectAsState()
    val phoneState by loginViewModel.phoneAuthState.collectAsState()
    val googleState by loginViewModel.googleSignInState.collectAsState()
    // Holds at most ten digits. The "+91 " prefix is drawn by the field and never stored here.
    var phone by remember { mutableStateOf("") }
    // Holds the error from the Google backend check, which lives outside the view model's states.
    // The next keystroke in the phone field clears it.
    var verifyError by remember { mutableStateOf<String?>(null) }

    // Keyed on phoneState, so it runs again each time the flow emits a different state; an
    // emission equal to the previous one does not restart it.
    LaunchedEffect(phoneState) {
        // Copied into a local so the when can smart-cast it, and so the branch below still sees
        // this state after resetPhoneState runs.
        val state = phoneState
        // Back to Idle first, so returning to this screen does not act on the same state again.
        if (state is PhoneAuthUiState.OtpSent || state is PhoneAuthUiState.Success || state is PhoneAuthUiState.NewUser) loginViewModel.resetPhoneState()
        when (state) {
            is PhoneAuthUiState.OtpSent -> onOtpSent(state.phoneNumber)
            // Reached when the code was verified automatically, without the OTP screen.
            is PhoneAuthUiState.Success -> onSignInSuccess()
            is PhoneAuthUiState.NewUser -> onNewUser()
            else -> Unit
        }
    }
    // Only TokenReceived is acted on; every other Google state ends the effect at once and is
    // drawn through the busy and error values below.
    LaunchedEffect(googleState) {
        val state = googleState as? GoogleSignInUiState.TokenReceived ?: return@LaunchedEffect
        val g = state.result
        // The names come from the profile kept in the view model; when that profile is null, both
        // names go to the backend as null.
        val profile = loginViewModel.pendingGoogleUser
        // Back on the main thread after the backend call, where navigation belongs.
        withContext(Dispatchers.Main) {
            // Sends the ID token with the account's e-mail, names and picture. The result carries
            // either an error message or whether the backend already has this user.
            val result = authRepo.verifyGoogleToken(g.idToken, g.email, profile?.fName, profile?.lName, g.profilePictureUri)
            // Called before the branch, so it happens on every outcome, the error case included.
            loginViewModel.resetState()
            // An error message wins over userExists: a result with both set shows the error and
            // navigates nowhere.
            when {
                result.errorMessage != null -> verifyError = result.errorMessage
                result.userExists -> onSignInSuccess()
                else -> onNewUser()
            }
        }
    }

    // TokenReceived counts as busy, so the field and both buttons stay disabled while the backend
    // check above is still running.
    val busy = phoneState is PhoneAuthUiState.SendingOtp || phoneState is PhoneAuthUiState.Verifying ||
        googleState is GoogleSignInUiState.Loading || googleState is GoogleSignInUiState.TokenReceived
    // The first non-null value wins. A phone Error comes before a Google Error, and either comes
    // before verifyError, so an older verifyError stays hidden while a view-model error is
    // showing.
    val error = (phoneState as? PhoneAuthUiState.Error)?.message
        ?: (googleState as? GoogleSignInUiState.Error)?.message ?: verifyError

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ZalteroLogo(size = 72.dp, showContainer = true)
            Spacer(Modifier.height(24.dp))
            Text(
                Strings.get("sign_in_title", lang),
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text(Strings.get("sign_in_subtitle", lang), color = Slate500, textAlign = TextAlign.Center)
            Spacer(Modifier.height(32.dp))
            // Typing or pasting "98 765-43210 7" stores "9876543210": non-digits are dropped and
            // only the first ten digits are kept.
            OutlinedTextField(
                value = phone,
                onValueChange = { input ->
                    phone = input.filter { it.isDigit() }.take(10)
                    verifyError = null
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(Strings.get("enter_phone_label", lang)) },
                prefix = { Text("+91 ") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                enabled = !busy
            )
            Spacer(Modifier.height(16.dp))
            // Sends the bare digits with no length check here; the view model's answer comes back
            // as a new phoneState.
            Button(
                onClick = { loginViewModel.sendPhoneOtp(phone) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !busy,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Primary)
            ) {
                // The spinner replaces the label only while sending. During Verifying the label
                // stays, but busy keeps the button disabled.
                if (phoneState is PhoneAuthUiState.SendingOtp) {
                    CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp)
                } else {
                    Text(Strings.get("get_otp", lang), fontWeight = FontWeight.Bold)
                }
            }
            error?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = StatusDanger, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
            }
            Spacer(Modifier.height(24.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                HorizontalDivider(Modifier.weight(1f))
                Text(Strings.get("or_divider", lang), modifier = Modifier.padding(horizontal = 12.dp), color = Slate500)
                HorizontalDivider(Modifier.weight(1f))
            }
            Spacer(Modifier.height(24.dp))
            // Starts the Google flow; its outcome comes back through googleState and the second
            // effect above.
            OutlinedButton(
                onClick = { loginViewModel.signInWithGoogle() },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !busy,
                shape = RoundedCornerShape(14.dp)
            ) {
                Text(Strings.get("sign_in_with_google", lang), fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
