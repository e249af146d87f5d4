/*
 * Runs phone-number sign-in through Firebase. sendOtp or resendOtp starts verification against an
 * Activity. Then either Play Services finishes it automatically, or the caller gets a verification
 * ID and later passes it with the typed code to verifyOtp. Every path ends in
 * signInWithCredential, which signs in, fetches a Firebase ID token and hands that token to the
 * caller's success callback. resendOtp depends on the token that an earlier send delivered through
 * onCodeSent.
 */
package com.zaltero.data.auth

import android.app.Activity
import android.util.Log
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.zaltero.ui.ZalteroPlatform
import java.util.concurrent.TimeUnit

class PhoneAuthManager {
    /**
     * The FirebaseAuth instance is fetched on each call instead of being kept in a field.
     */
    private fun getAuth(): FirebaseAuth = FirebaseAuth.getInstance()
    private val TAG = "PhoneAuthManager"

    fun sendOtp(
        phoneNumber: String,
        activityOrController: Any?,
        onCodeSent: (verificationId: String, resendToken: Any) -> Unit,
        onAutoVerified: (firebaseToken: String) -> Unit,
        onError: (error: String) -> Unit
    ) {
        // Anything that is not an Activity, null included, falls back to the platform's current
        // activity, because verification needs an Activity.
        val activity = activityOrController as? Activity ?: ZalteroPlatform.getCurrentActivity()
        if (activity == null) {
            onError("Unable to verify phone. Please ensure the app is in the foreground.")
            return
        }

        // Enforce proper phone formatting with Indian country code +91 as default
        val formattedPhone = if (phoneNumber.startsWith("+")) {
            phoneNumber
        } else {
            "+91$phoneNumber"
        }

        Log.i(TAG, "Requesting OTP for phone: $formattedPhone")

        val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                // Called when Play Services verifies the number without the user entering the code
                Log.i(TAG, "Instant verification completed automatically by Play Services")
                // On this automatic path the caller never calls verifyOtp, and the result arrives
                // through onAutoVerified.
                signInWithCredential(credential, onAutoVerified, onError)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                Log.e(TAG, "Phone verification failed: ${e.message}", e)
                onError(e.localizedMessage ?: "Phone verification failed. Please try again.")
            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                Log.i(TAG, "OTP Code successfully dispatched.")
                // The ForceResendingToken is widened to Any here, so the caller must hand this
                // same object back to resendOtp, which casts it.
                onCodeSent(verificationId, token)
            }
        }

        val optionsBuilder = PhoneAuthOptions.newBuilder(getAuth())
            .setPhoneNumber(formattedPhone)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(callbacks)

        PhoneAuthProvider.verifyPhoneNumber(optionsBuilder.build())
    }

    fun resendOtp(
        phoneNumber: String,
        activityOrController: Any?,
        resendToken: Any,
        onCodeSent: (verificationId: String, resendToken: Any) -> Unit,
        onAutoVerified: (firebaseToken: String) -> Unit,
        onError: (error: String) -> Unit
    ) {
        val activity = activityOrController as? Activity ?: ZalteroPlatform.getCurrentActivity()
        if (activity == null) {
            onError("Unable to resend code. Please ensure the app is in the foreground.")
            return
        }

        // resendToken must be the object from onCodeSent; any other type throws ClassCastException
        // here, before any callback runs.
        val forceToken = resendToken as PhoneAuthProvider.ForceResendingToken
        // This applies the same default country code as sendOtp, so both requests target the same
        // number.
        val formattedPhone = if (phoneNumber.startsWith("+")) phoneNumber else "+91$phoneNumber"
        Log.i(TAG, "Resending OTP for phone: $formattedPhone")

        val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                signInWithCredential(credential, onAutoVerified, onError)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                onError(e.localizedMessage ?: "Failed to resend OTP.")
            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                onCodeSent(verificationId, token)
            }
        }

        val optionsBuilder = PhoneAuthOptions.newBuilder(getAuth())
            .setPhoneNumber(formattedPhone)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(activity)
            .setCallbacks(callbacks)
            .setForceResendingToken(forceToken)

        PhoneAuthProvider.verifyPhoneNumber(optionsBuilder.build())
    }

    fun verifyOtp(
        verificationId: String,
        otpCode: String,
        onSuccess: (firebaseToken: String) -> Unit,
        onError: (error: String) -> Unit
    ) {
        // Only the length is checked. "12345" fails here without a network call, while "abcdef" is
        // passed on to Firebase.
        if (otpCode.length != 6) {
            onError("Please enter a valid 6-digit OTP")
            return
        }

        // Any exception from building the credential goes to onError instead of escaping to the
        // caller.
        try {
            val credential = PhoneAuthProvider.getCredential(verificationId, otpCode)
            signInWithCredential(credential, onSuccess, onError)
        } catch (e: Exception) {
            Log.e(TAG, "Error constructing credential: ${e.message}", e)
            onError(e.localizedMessage ?: "Invalid verification code")
        }
    }

    private fun signInWithCredential(
        credential: PhoneAuthCredential,
        onSuccess: (firebaseToken: String) -> Unit,
        onError: (error: String) -> Unit
    ) {
        // Sign-in and token retrieval run as two chained asynchronous tasks. Every branch, whether
        // success, null user, null token or either failure, ends in exactly one call to onSuccess
        // or onError.
        getAuth().signInWithCredential(credential)
            .addOnSuccessListener { result ->
                val firebaseUser = result.user
                if (firebaseUser != null) {
                    // false lets Firebase return a cached token while it is still valid instead of
                    // forcing a refresh.
                    firebaseUser.getIdToken(false)
                        .addOnSuccessListener { tokenResult ->
                            val idToken = tokenResult.token
                            if (idToken != null) {
                                Log.i(TAG, "Obtained Firebase ID Token for user: ${firebaseUser.uid}")
                                onSuccess(idToken)
                            } else {
                                onError("Failed to retrieve authentication token")
                            }
                        }
                        .addOnFailureListener { e ->
                            Log.e(TAG, "Failed to get ID token: ${e.message}", e)
                            // Unlike the sign-in failure below, this message uses the raw
                            // exception message, so it can read "null" when the exception carries
                            // none.
                            onError("Token retrieval failed: ${e.message}")
                        }
                } else {
                    onError("Authentication failed: User is null")
                }
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Firebase signInWithCredential failed: ${e.message}", e)
                onError(e.localizedMessage ?: "Incorrect OTP code. Please try again.")
            }
    }
}
