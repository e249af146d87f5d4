package com.zaltero.ui.viewmodel

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Sign-in state: phone OTP (send, verify, new user) and Google sign-in from a device account. */
@RunWith(AndroidJUnit4::class)
class LoginViewModelTest : BackendTest() {

    /**
     * Tries up to 200 times, draining the main looper and then sleeping 25 ms, which is about 5 s
     * plus the idle time. It throws AssertionError if check never returns true.
     */
    private fun awaitState(check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(25)
        }
        throw AssertionError("state not reached")
    }

    @Test
    fun phoneOtpRejectsShortNumbersAndBadCodesThenAsksANewNumberToRegister() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val vm = LoginViewModel()
        // A five-digit number is rejected at once, with no waiting. "98765 43210" is accepted, and
        // its spaces are dropped, as pendingPhoneNumber "9876543210" shows.
        vm.sendPhoneOtp("98765")
        assertEquals(PhoneAuthUiState.Error("Please enter a valid phone number"), vm.phoneAuthState.value)

        vm.sendPhoneOtp("98765 43210")
        awaitState { vm.phoneAuthState.value is PhoneAuthUiState.OtpSent }
        // A five-digit OTP is rejected at once. A six-digit one is verified, and for this
        // unregistered number the result is NewUser.
        vm.verifyPhoneOtp("12345")
        assertEquals(PhoneAuthUiState.Error("Please enter a valid 6-digit OTP"), vm.phoneAuthState.value)
        vm.verifyPhoneOtp("123456")
        awaitState { vm.phoneAuthState.value is PhoneAuthUiState.NewUser }
        assertEquals("9876543210", vm.pendingPhoneNumber)
    }

    @Test
    fun googleSignInYieldsTheDeviceAccountsTokenOrAnErrorWithoutOne() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val vm = LoginViewModel()
        // With no device account the result is Error. After a "com.google" account is added, the
        // test expects a token with three dot-separated parts, as a compact JWT has, and first and
        // last names taken from the account's email.
        vm.signInWithGoogle()
        awaitState { vm.googleSignInState.value is GoogleSignInUiState.Error }

        shadowOf(AccountManager.get(ApplicationProvider.getApplicationContext()))
            .addAccount(Account("asha.verma@example.com", "com.google"))
        vm.signInWithGoogle()
        awaitState { vm.googleSignInState.value is GoogleSignInUiState.TokenReceived }
        val user = vm.pendingGoogleUser!!
        assertEquals(listOf("asha.verma@example.com", "Asha", "Verma"), listOf(user.email, user.fName, user.lName))
        assertTrue(user.idToken.split('.').size == 3)
    }
}
