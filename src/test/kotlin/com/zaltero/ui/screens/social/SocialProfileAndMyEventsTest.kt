package com.zaltero.ui.screens.social

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.BackendTest
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.signIn
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.navigation.LogoutAndNavigateToLogin
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The my-events and profile tabs of SocialScreen, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class SocialProfileAndMyEventsTest : BackendTest() {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeShownActivities()

    private lateinit var nav: NavHostController
    /**
     * A getter, so AuthRepository.instance is read each time it is used instead of once when the
     * test class is built.
     */
    private val auth get() = AuthRepository.instance

    /**
     * collectAsState makes the screen recompose when currentRole or currentUser change. onLogout
     * goes through LogoutAndNavigateToLogin, which the logout test checks on nav.
     */
    private fun social(tab: Int) = showInActivity {
        nav = rememberNavController()
        NavHost(nav, startDestination = Screen.Main.route) {
            composable(Screen.Main.route) {
                SocialScreen(
                    AppLanguage.ENGLISH, auth.currentRole.collectAsState().value, { auth.switchRole(it) }, auth.currentUser.collectAsState().value,
                    selectedTab = tab, onLogout = LogoutAndNavigateToLogin(auth, nav)
                )
            }
            // The login route has an empty body, so after logout the test can check the back stack
            // without drawing a login screen.
            composable(Screen.Login.route) {}
        }
    }

    /**
     * The organizer creates two events and the second user joins both. The organizer then marks
     * one COMPLETED, and the second user creates one of their own. The tab should list past,
     * joined and created events separately, and its search should filter them.
     */
    @Test
    fun myEventsArePastGoingAndCreatedAndSearchable() = runBlocking<Unit> {
        signIn("+919800000201", "Organizer")
        val past = seedEvent("Past meetup")
        val cooking = seedEvent("Cooking class")
        signIn("+919800000202", "Asha")
        ApiClient.socialApiService.joinEvent(past)
        ApiClient.socialApiService.joinEvent(cooking)
        // The status change is made as the event's creator, so the session is switched back first.
        signIn("+919800000201", "Organizer")
        ApiClient.socialApiService.updateEventStatus(past, "COMPLETED")
        // The screen runs under this user, who joined both events and created the garage sale.
        signIn("+919800000202", "Asha")
        seedEvent("Garage sale")
        social(tab = 2)

        // The first list shows only the completed event, so past events are the default view.
        compose.waitForText("Past meetup")
        compose.onNodeWithText("Cooking class").assertDoesNotExist()
        compose.onNodeWithText("Going").performClick()
        compose.waitForText("Cooking class")
        compose.onNodeWithText("Past meetup").assertDoesNotExist()
        compose.onNodeWithText("Created by me").performClick()
        compose.waitForText("Garage sale")
        compose.onNode(hasSetTextAction()).performTextInput("garage")
        compose.onNodeWithText("Garage sale").assertExists()
        // Replacing the text, not appending to it, leaves "bicycle" as the whole query, and no
        // event matches it.
        compose.onNode(hasSetTextAction()).performTextReplacement("bicycle")
        compose.waitForText("YOUR EVENTS")
        compose.onNodeWithText("Garage sale").assertDoesNotExist()
    }

    @Test
    fun businessProfileIsSavedWithAnUploadedLogo() = runBlocking<Unit> {
        val me = signIn("+919800000211", "Asha")
        // The activity is kept so its outgoing picker request can be answered through its shadow.
        val activity = social(tab = 4)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Enable Business Mode"))
        compose.onNodeWithText("Enable Business Mode").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Asha Snacks")
        compose.onNodeWithText("Upload from Device").performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // An 8×8 PNG in the cache dir is the file the fake picker returns.
        val picked = File(app.cacheDir, "logo.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // This reads the request that "Upload from Device" started and answers it with RESULT_OK
        // and the file's Uri, as a picker would. It has to come after the click.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // "Change Logo" appears once the picked image is accepted.
        compose.waitForText("Change Logo")
        compose.onNodeWithText("Save & Enable").performClick()

        compose.waitUntil(10_000) { server.store.users[me.id]!!.businessName == "Asha Snacks" && SessionManager.instance.isBusinessMode().value }
        val logo = server.store.users[me.id]!!.businessLogo!!
        // The logo URL must end with a stored media key that starts with "logos/". The URL is the
        // failure message, so it shows up if the check fails.
        assertTrue(logo, server.store.media.keys.any { logo.endsWith(it) && it.startsWith("logos/") })
        assertEquals("Asha Snacks", auth.currentUser.value?.businessName)
    }

    /**
     * The support form must file a report under this user with category CUSTOMER_SUPPORT and the
     * exact text, then show a confirmation toast.
     */
    @Test
    fun supportRequestIsFiledAsATicket() = runBlocking<Unit> {
        val me = signIn("+919800000221", "Asha")
        social(tab = 4)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Write to us"))
        compose.onNodeWithText("Write to us").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("My event page shows the wrong date")
        compose.onNodeWithText("Submit").performClick()
        compose.waitUntil(5_000) {
            server.store.reports.any { it.reporterId == me.id && it.category == "CUSTOMER_SUPPORT" && it.details == "My event page shows the wrong date" }
        }
        // Toasts are posted to the main looper, so it is drained on each poll before the latest
        // toast is read.
        compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "Ticket submitted successfully!" }
    }

    /**
     * "Earn by Helping" must switch the role from SOCIAL to HELPER both in AuthRepository and in
     * what SessionManager stores.
     */
    @Test
    fun roleIsSwitchedFromTheSocialProfile() = runBlocking<Unit> {
        signIn("+919800000231", "Asha")
        // The role is set before the screen is shown, so the screen starts out as SOCIAL.
        auth.switchRole(UserRole.SOCIAL)
        social(tab = 4)
        compose.onNodeWithText("Earn by Helping").performClick()
        compose.waitForIdle()
        assertEquals(UserRole.HELPER, auth.currentRole.value)
        assertEquals(UserRole.HELPER, SessionManager.instance.getUserRole())
    }

    /**
     * Logout must land on the login route, clear the stored JWT and clear currentUser.
     */
    @Test
    fun logoutFromTheSocialProfileEndsTheSessionAndOpensLogin() = runBlocking<Unit> {
        signIn("+919800000241", "Asha")
        social(tab = 4)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Log out"))
        compose.onNodeWithText("Log out").performClick()
        compose.waitForIdle()
        assertEquals(Screen.Login.route, nav.currentBackStackEntry?.destination?.route)
        assertNull(SessionManager.instance.jwtToken)
        assertNull(auth.currentUser.value)
    }
}
