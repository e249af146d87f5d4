/*
 * Drives two login paths and publishes their progress as state flows the UI observes. For phone
 * login, sendPhoneOtp checks and stores the number, then PhoneAuthManager callbacks record the
 * verification id and resend token; verifyPhoneOtp depends on that id, so it must follow a
 * successful send. Every Firebase ID token, whether from a typed code or from auto-verification,
 * passes through exchangeFirebaseTokenForSession to the repository, which either finishes login or
 * keeps the token and number for a new user. For Google login, signInWithGoogle splits the display
 * name into first and last names and keeps the profile in pendingGoogleUser next to the token
 * result.
 */
package com.zaltero.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltero.data.auth.GoogleAuthManager
import com.zaltero.data.auth.GoogleTokenResult
import com.zaltero.data.auth.PhoneAuthManager
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel managing the authentication flow from UI input to the backend session.
 *
 * Supports both Google Sign-In and Phone OTP Verification login flows.
 */
class LoginViewModel(
    private val authRepository: AuthRepository = AuthRepository.getInstance()
) : ViewModel() {

    /**
     * Only this class writes the Google state; the UI reads it through the read-only view below.
     */
    private val _googleSignInState = MutableStateFlow<GoogleSignInUiState>(GoogleSignInUiState.Idle)
    val googleSignInState: StateFlow<GoogleSignInUiState> = _googleSignInState.asStateFlow()

    /**
     * Written by the send, resend and verify calls, by PhoneAuthManager callbacks and by the
     * session exchange coroutine.
     */
    private val _phoneAuthState = MutableStateFlow<PhoneAuthUiState>(PhoneAuthUiState.Idle)
    val phoneAuthState: StateFlow<PhoneAuthUiState> = _phoneAuthState.asStateFlow()

    // Google profile details kept after a successful sign-in
    var pendingGoogleUser by mutableStateOf<GoogleUserData?>(null)
        private set

    // Phone token and number kept when the backend reports a new user
    var pendingPhoneToken by mutableStateOf<String?>(null)
        private set

    var pendingPhoneNumber by mutableStateOf<String?>(null)
        private set

    // Verification tracking for OTP flow
    var currentVerificationId by mutableStateOf<String?>(null)
        private set
    /**
     * Holds the cleaned number from the last accepted send. Resend and the new-user branch reuse
     * it, so writing it from outside changes the number they use.
     */
    var currentPhoneNumber by mutableStateOf("")
    /**
     * Kept untyped and handed back to resendOtp unchanged. While it is null, resend falls back to
     * a fresh send.
     */
    var currentResendToken by mutableStateOf<Any?>(null)

    // ============================================================================================
    //                                 PHONE AUTHENTICATION FLOW
    // ============================================================================================

    /**
     * Start phone authentication OTP transmission.
     */
    fun sendPhoneOtp(phone: String) {
        // Only spaces are removed, so dashes, brackets and a plus sign stay in and count toward
        // the length. Example: "98 765 43210" becomes "9876543210", which has length 10 and is
        // accepted.
        val sanitizedPhone = phone.replace(" ", "")
        if (sanitizedPhone.length < 10) {
            _phoneAuthState.value = PhoneAuthUiState.Error("Please enter a valid phone number")
            return
        }

        // Stored before the manager call so that onCodeSent, later resends and the new-user branch
        // all see this number.
        currentPhoneNumber = sanitizedPhone
        _phoneAuthState.value = PhoneAuthUiState.SendingOtp

        // A new manager is built for each call. Between calls, only the verification id and resend
        // token fields carry state.
        val authManager = PhoneAuthManager()
        authManager.sendOtp(
            phoneNumber = sanitizedPhone,
            activityOrController = ZalteroPlatform.platformController,
            onCodeSent = { vid, token ->
                currentVerificationId = vid
                currentResendToken = token
                _phoneAuthState.value = PhoneAuthUiState.OtpSent(vid, sanitizedPhone)
            },
            onAutoVerified = { firebaseIdToken ->
                exchangeFirebaseTokenForSession(firebaseIdToken)
            },
            onError = { msg ->
                _phoneAuthState.value = PhoneAuthUiState.Error(msg)
            }
        )
    }

    /**
     * Resend verification code OTP.
     */
    fun resendPhoneOtp() {
        // Both values are copied into locals so the callbacks use the values from the moment of
        // the call.
        val vToken = currentResendToken
        val phone = currentPhoneNumber

        // With no token from an earlier onCodeSent, a full send runs instead and checks the stored
        // number again. If the number is empty, this ends in the error state.
        if (vToken == null) {
            sendPhoneOtp(phone)
            return
        }

        _phoneAuthState.value = PhoneAuthUiState.SendingOtp

        val authManager = PhoneAuthManager()
        authManager.resendOtp(
            phoneNumber = phone,
            activityOrController = ZalteroPlatform.platformController,
            resendToken = vToken,
            onCodeSent = { vid, newToken ->
                currentVerificationId = vid
                currentResendToken = newToken
                _phoneAuthState.value = PhoneAuthUiState.OtpSent(vid, phone)
            },
            onAutoVerified = { firebaseIdToken ->
                exchangeFirebaseTokenForSession(firebaseIdToken)
            },
            onError = { msg ->
                _phoneAuthState.value = PhoneAuthUiState.Error(msg)
            }
        )
    }

    /**
     * Verify user input OTP.
     */
    fun verifyPhoneOtp(otpCode: String) {
        // Only onCodeSent sets this id. The auto-verification path never needs it.
        val vid = currentVerificationId
        if (vid == null) {
            _phoneAuthState.value = PhoneAuthUiState.Error("No active verification session. Please request OTP again.")
            return
        }

        _phoneAuthState.value = PhoneAuthUiState.Verifying

        val authManager = PhoneAuthManager()
        // Surrounding whitespace is trimmed from the code. No length or digit check is made here.
        authManager.verifyOtp(
            verificationId = vid,
            otpCode = otpCode.trim(),
            onSuccess = { firebaseIdToken ->
                exchangeFirebaseTokenForSession(firebaseIdToken)
            },
            onError = { msg ->
                _phoneAuthState.value = PhoneAuthUiState.Error(msg)
            }
        )
    }

    /**
     * Exchanges the Firebase ID token for a backend session.
     */
    private fun exchangeFirebaseTokenForSession(firebaseIdToken: String) {
        viewModelScope.launch {
            // Set again because auto-verification reaches this point from SendingOtp or OtpSent,
            // not from Verifying.
            _phoneAuthState.value = PhoneAuthUiState.Verifying

            val loginResult = authRepository.loginWithPhone(firebaseIdToken)

            if (loginResult.isSuccess) {
                val data = loginResult.getOrThrow()
                // For a new user, the token and number are kept so a later registration step can
                // reuse them. NewUser also carries the token.
                if (data.isNewUser) {
                    pendingPhoneToken = firebaseIdToken
                    pendingPhoneNumber = currentPhoneNumber
                    _phoneAuthState.value = PhoneAuthUiState.NewUser(firebaseIdToken)
                } else {
                    // For a returning user, the result's user is asserted non-null with !!.
                    _phoneAuthState.value = PhoneAuthUiState.Success(data.user!!, data.wasRestored)
                }
            } else {
                val error = loginResult.exceptionOrNull()
                // Falls back to a fixed message when there is no exception or it has no message.
                _phoneAuthState.value = PhoneAuthUiState.Error(error?.message ?: "Authentication failed")
            }
        }
    }

    /**
     * Clears only the phone state. The pending fields, verification id and resend token stay as
     * they are.
     */
    fun resetPhoneState() {
        _phoneAuthState.value = PhoneAuthUiState.Idle
    }

    // ============================================================================================
    //                                  GOOGLE AUTHENTICATION FLOW
    // ============================================================================================

    /**
     * Starts the Google sign-in flow.
     */
    fun signInWithGoogle() {
        viewModelScope.launch {
            _googleSignInState.value = GoogleSignInUiState.Loading
            val authManager = GoogleAuthManager()
            val tokenResult = authManager.signIn(ZalteroPlatform.platformController)

            when (tokenResult) {
                is GoogleTokenResult.Success -> {
                    // With limit 2, the name is split at the first space only. "Ana Maria Lopez"
                    // gives fName "Ana" and lName "Maria Lopez". "Ana" gives an empty lName.
                    val nameSegments = tokenResult.displayName.split(" ", limit = 2)
                    pendingGoogleUser = GoogleUserData(
                        email = tokenResult.email,
                        fName = nameSegments.getOrElse(0) { "" },
                        lName = nameSegments.getOrElse(1) { "" },
                        avatarUrl = tokenResult.profilePictureUri,
                        idToken = tokenResult.idToken
                    )
                    // pendingGoogleUser is set first, so an observer that reacts to TokenReceived
                    // already finds the profile.
                    _googleSignInState.value = GoogleSignInUiState.TokenReceived(tokenResult)
                }
                is GoogleTokenResult.Error -> {
                    _googleSignInState.value = GoogleSignInUiState.Error(tokenResult.message)
                }
                is GoogleTokenResult.Cancelled -> {
                    // Cancelling returns to Idle without an error. pendingGoogleUser keeps
                    // whatever value it had before.
                    _googleSignInState.value = GoogleSignInUiState.Idle
                }
            }
        }
    }

    /**
     * Every call sets the Google state to this error. No sign-in call is made.
     */
    fun signInWithCustomTestEmail(email: String, name: String = "Test User") {
        _googleSignInState.value = GoogleSignInUiState.Error("Dev token not supported on KMP")
    }

    /**
     * Both flows go back to Idle. The pending profile, phone token, number and verification fields
     * keep their values.
     */
    fun resetState() {
        _googleSignInState.value = GoogleSignInUiState.Idle
        _phoneAuthState.value = PhoneAuthUiState.Idle
    }
}
