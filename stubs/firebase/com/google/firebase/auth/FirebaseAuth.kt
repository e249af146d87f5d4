// Stand-in for Firebase Authentication's phone sign-in (com.google.firebase.auth), which cannot be
// had here. It works as a small sign-in service on the device:
//  - verifyPhoneNumber "sends" a code to a number of 8 to 15 digits (with a leading "+") and
//    answers onCodeSent with a new verification id and resend token; other numbers get
//    onVerificationFailed.
//  - Rule: ANY 6-digit code is accepted for a verification id this service issued; any other code
//    or an unknown id fails signInWithCredential with a FirebaseException.
//  - The signed-in user's ID token is an unsigned JWT-like string
//    base64url({"alg":"none","typ":"JWT"}).base64url({"user_id","phone_number"}).sig,
//    as the backend stand-in expects.
// Callbacks run on the main thread, like the SDK's.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class FirebaseAuth private constructor() {
    /** verification id -> phone number it was sent to */
    internal val issued = mutableMapOf<String, String>()
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        val phone = synchronized(issued) { issued[credential.verificationId] }
        if (phone == null || !credential.smsCode.matches(Regex("\\d{6}"))) {
            return Tasks.forException(FirebaseException("The verification code is invalid."))
        }
        val user = FirebaseUser("phone_" + phone.filter { it.isDigit() }, phone)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() { currentUser = null }

    companion object {
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance(): FirebaseAuth = instance
    }
}

class AuthResult(val user: FirebaseUser?)

class GetTokenResult(val token: String?)

class FirebaseUser(val uid: String, val phoneNumber: String) {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        val enc = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) }
        val payload = JSONObject().put("user_id", uid).put("phone_number", phoneNumber).toString()
        return Tasks.forResult(GetTokenResult(enc("""{"alg":"none","typ":"JWT"}""") + "." + enc(payload) + ".sig"))
    }
}

class PhoneAuthCredential internal constructor(val verificationId: String, val smsCode: String)

class PhoneAuthOptions private constructor(internal val b: Builder) {
    class Builder(internal val auth: FirebaseAuth) {
        internal var phoneNumber = ""
        internal var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null
        internal var activity: Activity? = null
        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        fun setTimeout(timeout: Long, unit: TimeUnit) = this
        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }
        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken) = this
        fun build() = PhoneAuthOptions(this)
    }

    companion object {
        @JvmStatic fun newBuilder(auth: FirebaseAuth) = Builder(auth)
    }
}

class PhoneAuthProvider private constructor() {
    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    companion object {
        private var next = 0

        @JvmStatic fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val b = options.b
            val cb = b.callbacks ?: return
            val phone = b.phoneNumber
            Handler(Looper.getMainLooper()).post {
                if (!phone.matches(Regex("\\+\\d{8,15}"))) {
                    cb.onVerificationFailed(FirebaseException("The format of the phone number provided is incorrect."))
                } else {
                    val id = synchronized(b.auth.issued) { "vid-${++next}".also { b.auth.issued[it] = phone } }
                    cb.onCodeSent(id, ForceResendingToken())
                }
            }
        }

        @JvmStatic fun getCredential(verificationId: String, code: String) = PhoneAuthCredential(verificationId, code)
    }
}
