/*
 * End-to-end Robolectric tests that launch MainActivity with a chosen intent against the backend
 * that BackendTest starts. They drive the Compose UI by its visible texts and check the screen
 * reached, the window's bar appearance, PaymentState or the data the backend stored. Each test
 * begins signed out with location and notification permissions granted. Some tests sign in through
 * the repositories first, so the activity starts with a saved session. The controller is kept in
 * app so later intents go to the same activity and the @After step can tear it down.
 */
package com.zaltero

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.core.view.WindowCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.zaltero.data.BackendTest
import com.zaltero.data.notification.ZalteroFirebaseMessagingService
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.data.repository.StandingRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.data.signIn
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.payment.PaymentState
import com.zaltero.ui.screens.social.seedEvent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.Penalty

/** The app from its start as Android runs it: MainActivity with its intent, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class MainActivityTest : BackendTest() {
    /**
     * The empty rule sets no content itself; it attaches to whatever Compose hierarchy the started
     * activity creates, which lets each test build the activity with its own intent.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Null until start runs; close uses safe calls, so a test that never started the activity
     * skips teardown.
     */
    private var app: ActivityController<MainActivity>? = null

    @Before
    fun signedOut() {
        // AuthRepository is shared by all tests, so logging out first keeps a session left by an
        // earlier test from skipping the login flow.
        AuthRepository.instance.logout()
        // The app starts with these permissions already held.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun close() {
        // The activity is paused, stopped and destroyed in lifecycle order. The theme test also
        // calls this mid-test, and start then replaces app before @After runs it again on the
        // restarted activity.
        app?.pause()?.stop()?.destroy()
    }

    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)) {
        // setup drives create, start, resume and visible, so the UI is composed before the test
        // begins waiting.
        app = Robolectric.buildActivity(MainActivity::class.java, intent.setClassName(context, MainActivity::class.java.name)).setup()
    }

    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /**
     * Matches by substring and throws if no node contains the text within 15 seconds.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for [condition], letting the main thread run the app's work meanwhile. */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(15_000) { compose.waitForIdle(); condition() }

    /**
     * signIn registers the number on first use, and every signed-in test then runs in the
     * requester role.
     */
    private fun signedIn(phone: String, name: String): User = runBlocking { signIn(phone, name) }.also {
        AuthRepository.instance.switchRole(UserRole.REQUESTER)
    }

    /**
     * The task is posted through the app's repository with the id "local"; later steps use the id
     * on the returned task.
     */
    private fun postTask(requester: User, title: String): Task = runBlocking {
        TaskRepository.instance.postTask(
            Task(id = "local", title = title, description = "Details of $title", category = TaskCategory.PICKUP_AND_DROP, requester = requester,
                pickupLocation = Location(name = "DLF Mall of India", address = "Sector 18, Noida", latitude = 28.5677, longitude = 77.3211), paymentAmount = 200.0)
        ).getOrThrow()
    }

    @Test
    fun firstStartGoesFromSplashThroughOnboardingToLogin() {
        // With no saved session the app shows splash and then onboarding, where Skip leads to
        // login.
        start()
        waitFor("Help out. Hang out.")
        compose.onNodeWithText("Skip").performClick()
        waitFor("Welcome to Nearby")
    }

    @Test
    fun phoneSignUpThenLogOutShowsTheLoginScreen() {
        start()
        waitFor("Help out. Hang out.")
        compose.onNodeWithText("Skip").performClick()
        waitFor("Enter mobile number")
        compose.onNodeWithText("Enter mobile number").performTextInput("9800000206")
        compose.onNodeWithText("Get OTP").performClick()
        waitFor("Enter the 6-digit code")
        // Typing the six digits moves on to the profile form without a button press.
        compose.onNodeWithText("OTP").performTextInput("123456")
        waitFor("Complete your profile")
        compose.onNodeWithText("First name").performTextInput("Neha")
        // Scrolls the form to the button before clicking it.
        compose.onNodeWithText("Complete Profile & Continue").performScrollTo().performClick()
        waitFor("What do you need help with?")
        compose.onNodeWithText("Profile").performClick()
        // The first scrollable node is taken as the profile list; Log Out is scrolled into view
        // and triggered through its OnClick semantics action.
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("Log Out"))
        compose.onNodeWithText("Log Out").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Welcome to Nearby")
    }

    @Test
    fun savedSessionStartsInMain() {
        // Signing in before start leaves a saved session, so the activity opens straight on Main.
        signedIn("+919800000201", "Asha")
        start()
        waitFor("What do you need help with?")
    }

    @Test
    fun themePickedOnTheProfileIsAppliedAndKeptAfterARestart() {
        signedIn("+919800000208", "Asha")
        start()
        waitFor("What do you need help with?")
        // Reads the current activity's window on each call, so the same lambda works after the
        // restart.
        val lightBars = { app!!.get().window.let { WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightStatusBars } }
        assertTrue(lightBars())
        compose.onNodeWithText("Profile").performClick()
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("Appearance & Theme"))
        compose.onNodeWithText("Appearance & Theme").performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText("Dark Mode").performClick()
        // The bar appearance follows recomposition, so the test polls instead of asserting once.
        waitUntil { !lightBars() }
        compose.onNodeWithText("Dark Mode 🌙 (Active)").assertExists()

        // Destroying and relaunching checks that the dark choice was kept, both in the bars and in
        // the Active label.
        close()
        start()
        waitFor("What do you need help with?")
        assertFalse(lightBars())
        compose.onNodeWithText("Profile").performClick()
        // performScrollToNode fails when no node has that text, so this line is the assertion.
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("Dark Mode 🌙 (Active)"))
    }

    @Test
    fun eventLinkOpensTheEvent() {
        signedIn("+919800000202", "Organizer")
        // The seeded event's id goes into the event deep link.
        val id = seedEvent("Park cleanup")
        start(link("zaltero://event/$id"))
        waitFor("About Park cleanup")
    }

    @Test
    fun paymentReturnOpensTheActiveTaskOnceSettledElseReportsThePaymentError() {
        val asha = signedIn("+919800000203", "Asha")
        // Each of the two tasks gets a payment order, and only the first is settled on the
        // backend, so one return link can be checked for both outcomes.
        val (paid, unpaid) = listOf("Buy a charger", "Buy a lamp").map { title ->
            val task = postTask(asha, title)
            runBlocking { PaymentRepository.instance.createPaymentOrder(task.id, 200.0, asha.id, asha.phone).getOrThrow().orderId!! }
        }
        server.settleOrder(paid)
        // Cold start through the payment-return link of the settled order.
        start(link("zaltero://payment-return?order_id=$paid"))
        waitFor("Active Errand")

        // PaymentState is shared, so clearing the error first means the wait below sees only this
        // intent's result.
        PaymentState.setPaymentError(null)
        // newIntent delivers the second return link to the running activity instead of launching
        // another.
        app!!.newIntent(link("zaltero://payment-return?order_id=$unpaid"))
        waitUntil { PaymentState.paymentError.value != null }
        assertEquals("Your payment did not succeed. Please try again.", PaymentState.paymentError.value)
        // The unsettled order must end up CANCELLED on the backend after the error is reported.
        waitUntil { server.store.orders.getValue(unpaid).status == "CANCELLED" }
    }

    @Test
    fun notificationTapOpensItsScreen() {
        val asha = signedIn("+919800000204", "Asha")
        val task = postTask(asha, "Collect a parcel")
        start()
        waitFor("What do you need help with?")
        // A service instance built by Robolectric receives the data message directly.
        Robolectric.buildService(ZalteroFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("type" to "TASK_MATCHED", "title" to "Matched", "body" to "A helper is near", "taskId" to task.id)))
        // Takes the newest notification the service posted; its content intent's saved Intent is
        // handed to the activity as a tap would hand it.
        val tray = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.last()
        app!!.newIntent(shadowOf(tray.contentIntent).savedIntent)
        // Seeing the task's description shows that the tap reached that task's screen.
        waitFor("Details of Collect a parcel")
    }

    @Test
    fun suspendedAccountIsHeldAtTheGateButReachesTheSafetyCenter() {
        val me = signedIn("+919800000205", "Kabir")
        // Three strikes numbered 1 to 3 against this user; refreshStanding loads the resulting
        // suspension before the activity starts.
        repeat(3) { server.store.penalties += Penalty("pen$it", me.id, "someone", null, "REPORTED_AS_PROVIDER", "Late cancellation", it + 1) }
        runBlocking { StandingRepository.instance.refreshStanding() }
        try {
            start()
            waitFor("Account suspended due to 3 penalty strikes in 30 days.")
            compose.onNodeWithText("Open Safety Center").performClick()
            waitFor("Report an issue")
            compose.onNodeWithText("Report an issue").performClick()
            waitFor("General Customer Support")
            compose.onNodeWithText("General Customer Support").performClick()
            compose.onNodeWithText("Details").performTextInput("My account was suspended by mistake")
            compose.onNodeWithText("Submit report").performScrollTo().performClick()
            // Passes once the backend holds a report from this user with exactly the typed
            // details.
            waitUntil { server.store.reports.any { it.reporterId == me.id && it.details == "My account was suspended by mistake" } }
        } finally {
            // The standing is the app's shared one: back to clean before the next test.
            server.store.penalties.clear()
            runBlocking { StandingRepository.instance.refreshStanding() }
        }
    }
}
