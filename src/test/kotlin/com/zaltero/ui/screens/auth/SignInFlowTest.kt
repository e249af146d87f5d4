package com.zaltero.ui.screens.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.BackendTest
import com.zaltero.data.auth.GoogleAuthManager
import com.zaltero.data.auth.GoogleTokenResult
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.data.signIn
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.screens.login.loginScreen
import com.zaltero.ui.screens.login.onboardingScreen
import com.zaltero.ui.screens.login.otpVerificationScreen
import com.zaltero.ui.screens.login.selfieVerificationScreen
import com.zaltero.ui.screens.login.signUpScreen
import com.zaltero.ui.screens.splash.splashScreen
import com.zaltero.ui.theme.ZalteroTheme
import com.zaltero.ui.viewmodel.LoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The sign-in flow through its screens, against the backend and sign-in stand-ins. */
@RunWith(AndroidJUnit4::class)
class SignInFlowTest : BackendTest() {
    @get:Rule val compose = createEmptyComposeRule()
    private val auth get() = AuthRepository.instance
    private lateinit var nav: NavHostController
    private var pendingCleared = false

    @Before fun signedOut() = auth.logout()

    @After fun english() = LanguageRepository.instance.setLanguage(AppLanguage.ENGLISH)

    /** The sign-in destinations as AppNavigation lays them out; Main and a deep link are placeholders. */
    private fun start(route: String, pending: String? = null, selfieCamera: Bitmap? = null) {
        val vm = LoginViewModel()
        val camera = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, selfieCamera)
                }
            }
        }
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides camera) {
                ZalteroTheme {
                    nav = rememberNavController()
                    NavHost(nav, startDestination = route) {
                        composable(Screen.Splash.route) { splashScreen(UserRole.REQUESTER, auth, nav, { pendingCleared = true }, pending) }
                        composable(Screen.Onboarding.route) { onboardingScreen(nav) }
                        composable(Screen.Login.route) { loginScreen(vm, nav) }
                        composable(Screen.SignUp.route) { signUpScreen(vm, nav) }
                        composable(Screen.OtpVerification.route, listOf(navArgument("phone") { type = NavType.StringType })) {
                            otpVerificationScreen(vm, nav)
                        }
                        composable(Screen.SelfieVerification.route) { selfieVerificationScreen(nav) }
                        composable(Screen.Main.route) { Text("Main placeholder") }
                        composable(Screen.Notifications.route) { Text("Deep link placeholder") }
                    }
                }
            }
        }
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun backendUser(phone: String) = server.store.users.values.single { it.phone == phone }

    private fun addDeviceAccount(email: String) =
        shadowOf(AccountManager.get(ApplicationProvider.getApplicationContext())).addAccount(Account(email, "com.google"))

    private fun sendCode(phone: String) {
        waitFor("Enter mobile number")
        compose.onNodeWithText("Enter mobile number").performTextInput(phone)
        compose.onNodeWithText("Get OTP").performClick()
        waitFor("Enter the 6-digit code sent to +91 $phone")
    }

    @Test
    fun firstStartShowsOnboardingPagesChangesLanguageAndSkipsToLogin() {
        start(Screen.Splash.route)
        waitFor("Help out. Hang out.")
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Two Ways to Use Zaltero").assertExists()
        compose.onNodeWithText("English").performClick()
        compose.onNodeWithText("टास्कज़ का उपयोग करने के दो तरीके").assertExists()
        assertEquals(AppLanguage.HINDI, LanguageRepository.instance.currentLanguage.value)
        compose.onNodeWithText("छोड़ें").performClick()
        waitFor("Nearby में आपका स्वागत है")
    }

    @Test
    fun splashTakesASignedInUserToMainThenThePendingDeepLink() {
        runBlocking { signIn("+919800000030", "Zoya") }
        start(Screen.Splash.route, pending = Screen.Notifications.route)
        waitFor("Deep link placeholder")
        assertTrue(pendingCleared)
        compose.runOnIdle { nav.popBackStack() }
        waitFor("Main placeholder")
    }

    @Test
    fun phoneCodeWithResendLogsAnExistingUserIntoMain() {
        runBlocking { signIn("+919800000031", "Arjun") }
        auth.logout()
        start(Screen.Login.route)
        sendCode("9800000031")
        compose.onNodeWithText("Verify & Continue").performClick()
        compose.onNodeWithText("Please enter the complete 6-digit OTP").assertExists()
        compose.onNodeWithText("Resend OTP").assertIsNotEnabled()
        compose.mainClock.advanceTimeBy(61_000)
        compose.onNodeWithText("Resend OTP").assertIsEnabled().performClick()
        compose.onNodeWithText("Resend available in 60s").assertExists()
        compose.onNodeWithText("OTP").performTextInput("123456")
        waitFor("Main placeholder")
        assertEquals("Arjun", server.store.userForToken(auth.getJwtToken()!!)?.fName)
    }

    @Test
    fun newPhoneNumberSignsUpWithNameEmailAndRole() {
        start(Screen.Login.route)
        sendCode("9800000032")
        compose.onNodeWithText("OTP").performTextInput("123456")
        waitFor("Complete your profile")
        compose.onNodeWithText("First name").performTextInput("Neha")
        compose.onNodeWithText("Last name").performTextInput("Gill")
        compose.onNodeWithText("Email").performTextInput("neha@example.com")
        compose.onNodeWithText("Earn by Helping").performScrollTo().performClick()
        compose.onNodeWithText("Complete Profile & Continue").performScrollTo().performClick()
        waitFor("Main placeholder")
        val user = backendUser("+919800000032")
        assertEquals(listOf("Neha", "Gill", "neha@example.com"), listOf(user.fName, user.lName, user.email))
        assertEquals(user.id, server.store.userForToken(auth.getJwtToken()!!)?.id)
        assertEquals(UserRole.HELPER, auth.currentRole.value)
    }

    @Test
    fun googleSignInOpensMainForAKnownAccount() {
        addDeviceAccount("kabir.shah@example.com")
        val token = runBlocking {
            (GoogleAuthManager().signIn(ZalteroPlatform.appContext) as GoogleTokenResult.Success).idToken
        }
        runBlocking { auth.registerGoogleUser(token, null, null, null, "9800000033", null).getOrThrow() }
        auth.logout()
        start(Screen.Login.route)
        waitFor("Sign in with Google")
        compose.onNodeWithText("Sign in with Google").performScrollTo().performClick()
        waitFor("Main placeholder")
        assertEquals("kabir.shah@example.com", auth.currentUser.value?.email)
        assertEquals("+919800000033", server.store.userForToken(auth.getJwtToken()!!)?.phone)
    }

    @Test
    fun newGoogleAccountVerifiesItsPhoneAndRegisters() {
        addDeviceAccount("ravi.kumar@example.com")
        start(Screen.Login.route)
        waitFor("Sign in with Google")
        compose.onNodeWithText("Sign in with Google").performScrollTo().performClick()
        waitFor("Complete your profile")
        compose.onNodeWithText("Ravi").assertExists()
        compose.onNodeWithText("Mobile number").performTextInput("9800000034")
        compose.onNodeWithText("Complete Profile & Continue").performScrollTo().performClick()
        waitFor("An OTP has been sent to +91 9800000034")
        compose.onNodeWithText("Enter OTP").performTextInput("123456")
        compose.onNodeWithText("Verify & Register").performClick()
        waitFor("Main placeholder")
        val user = backendUser("+919800000034")
        assertEquals(listOf("ravi.kumar@example.com", "Ravi", "Kumar"), listOf(user.email, user.fName, user.lName))
        assertEquals(user.id, server.store.userForToken(auth.getJwtToken()!!)?.id)
    }

    @Test
    fun selfieIsTakenUploadedAndVerified() {
        runBlocking { signIn("+919800000035", "Isha") }
        start(Screen.Main.route, selfieCamera = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        compose.runOnIdle { nav.navigate(Screen.SelfieVerification.route) }
        waitFor("Take selfie")
        compose.onNodeWithText("Submit for verification").assertIsNotEnabled()
        compose.onNodeWithText("Take selfie").performScrollTo().performClick()
        compose.onNodeWithText("Submit for verification").performScrollTo().performClick()
        waitFor("Main placeholder")
        val user = backendUser("+919800000035")
        assertEquals("VERIFIED", user.verificationStatus)
        assertTrue(user.selfieUrl!!.substringAfter("/api/v1/media/") in server.store.media)
        assertEquals("VERIFIED", auth.currentUser.value?.verificationStatus)
    }
}
