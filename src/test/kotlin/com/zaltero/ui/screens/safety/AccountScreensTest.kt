/*
 * Tests the earnings, notifications, safety centre, report-issue and account-suspended screens one
 * at a time. Each test seeds the backend store or the app's repositories, signs in, then hosts
 * only the destinations it needs in a fresh ComponentActivity built by start. Its NavHost starts
 * at a Main placeholder and holds a TaskDetail route that prints its taskId, so leaving a screen
 * shows up as text a test can wait for. Results are checked both on screen and in server.store.
 * AuthRepository, NotificationRepository and StandingRepository are shared instances that keep
 * their state between tests, so tests clear the parts they rely on.
 */
package com.zaltero.ui.screens.safety

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.BackendTest
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.data.repository.StandingRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.data.service.TaskUpdateService
import com.zaltero.data.signIn
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.NotificationType
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.screens.notifications.notificationsScreen
import com.zaltero.ui.screens.profile.earningsScreen
import com.zaltero.ui.theme.ZalteroTheme
import com.zaltero.ui.viewmodel.EarningsViewModel
import com.zaltero.ui.viewmodel.SafetyViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubs.backend.Penalty
import stubs.backend.addTx

/** Earnings, notifications, safety centre, report issue and the suspension gate, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class AccountScreensTest : BackendTest() {
    /**
     * An empty rule owns no activity, so start builds one and gives it content through setContent.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val auth get() = AuthRepository.instance
    /**
     * Assigned during composition in start; reading it earlier throws, as for any unset lateinit.
     */
    private lateinit var nav: NavHostController
    private lateinit var activity: ActivityController<ComponentActivity>

    /** Ends the screen's composition with its activity, so nothing of it runs on into the next test. */
    @After fun closeActivity() { activity.pause().stop().destroy() }

    /** A NavHost holding [destinations], opened at [route] over a Main placeholder; other routes show their own name. */
    private fun start(route: String, destinations: NavGraphBuilder.() -> Unit = {}, content: (@Composable () -> Unit)? = null) {
        // setup() moves the activity through create, start and resume, so its content composes.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent {
            // Content passed in replaces the whole NavHost; nav then stays unset and no navigation
            // happens.
            if (content != null) content() else ZalteroTheme {
                nav = rememberNavController()
                NavHost(nav, startDestination = Screen.Main.route) {
                    composable(Screen.Main.route) { Text("Main placeholder") }
                    composable(Screen.TaskDetail.route) { Text("Task ${it.arguments?.getString("taskId")}") }
                    destinations()
                }
            }
        }
        // Navigation waits for idle so that nav and the NavHost exist. The target is pushed over
        // Main, so leaving it returns to "Main placeholder".
        if (content == null) compose.runOnIdle { nav.navigate(route) }
    }

    /**
     * Waits up to ten seconds for at least one node with exactly this text.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Adds n penalties against userId with ids pen0, pen1 and so on, the last argument counting
     * from 1. As the tests below show, one reads as 1/3 strikes and three disable the account.
     */
    private fun strike(userId: String, n: Int) = repeat(n) {
        server.store.penalties += Penalty("pen$it", userId, "someone", null, "REPORTED_AS_PROVIDER", "Late cancellation", it + 1)
    }

    @Test
    fun earningsShowBalanceAndTransactionsAndWithdrawToAUpiIdTheBackendAccepts() {
        // signIn suspends, so runBlocking completes it before the UI starts.
        val me = runBlocking { signIn("+919800000041", "Ravi") }
        // Balance and a matching transaction are written straight into the store, so the screen
        // has to load both from the backend.
        server.store.users.getValue(me.id).balance = 500.0
        server.store.addTx(me.id, 500.0, "EARNING_CREDIT", "COMPLETED", null, "Earning credited for completing: Fetch medicines")
        start(Screen.Earnings.route, { composable(Screen.Earnings.route) { earningsScreen(EarningsViewModel(), nav) } })
        waitFor("Earning credited for completing: Fetch medicines")
        compose.onNodeWithText("₹500").assertExists()
        compose.onNodeWithText("Withdraw to UPI").performClick()
        waitFor("Slide to withdraw")
        val upi = compose.onNodeWithText("name@bank")
        // This id is refused with an error, and the balance stays at 500.
        upi.performTextInput("ravi@123bank")
        // Starts 20px in from the left edge and runs to the right edge: a full slide.
        compose.onNodeWithText("Slide to withdraw").performScrollTo().performTouchInput { swipeRight(left + 20f, right) }
        waitFor("Invalid UPI ID: expected something like name@bank")
        assertEquals(500.0, server.store.users.getValue(me.id).balance, 0.001)
        compose.onNodeWithText("ravi@123bank").performTextClearance()
        compose.onNodeWithText("name@bank").performTextInput("ravi@okbank")
        // A short slide springs back; a preset then changes the amount, and the next slide withdraws the one shown.
        compose.onNodeWithText("Slide to withdraw").performScrollTo().performTouchInput { swipeRight(left + 20f, left + 60f) }
        // The ₹200 preset sets the amount, so the full slide that follows withdraws 200 and leaves
        // 300.
        compose.onNodeWithText("₹200").performScrollTo().performClick()
        compose.onNodeWithText("Slide to withdraw").performScrollTo().performTouchInput { swipeRight(left + 20f, right) }
        waitFor("Withdrawal Requested")
        compose.onNodeWithText("Done").performScrollTo().performClick()
        // The withdraw sheet is gone only after Done is clicked.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Slide to withdraw").fetchSemanticsNodes().isEmpty() }
        assertEquals(300.0, server.store.users.getValue(me.id).balance, 0.001)
        // single fails if there is more than one WITHDRAWAL, so the refused attempt must not have
        // recorded one.
        val withdrawal = server.store.txs.single { it.type == "WITHDRAWAL" }
        assertEquals("ravi@okbank", withdrawal.upiId)
        // A withdrawal is stored as a negative amount.
        assertEquals(-200.0, withdrawal.amount, 0.001)
    }

    @Test
    fun notificationsFilterUnreadMarkReadOpenTheTaskAndClear() {
        runBlocking { signIn("+919800000042", "Sana") }
        val inbox = NotificationRepository.instance
        // The inbox is shared, so it is emptied before seeding.
        inbox.clearAllNotifications()
        inbox.addNotification("Offer on your errand", "₹150 offered", NotificationType.COUNTER_OFFER_RECEIVED, null, false)
        // The pause gives the second notification a later timestamp, so the order of the two is
        // settled.
        Thread.sleep(2)
        // Only this notification carries a task id. Tapping it opens TaskDetail, which prints
        // "Task task_7", and marks it read, so Unread drops to 1.
        inbox.addNotification("New task nearby", "Pick up a parcel", NotificationType.TASK_MATCHED, "task_7", false)
        start(Screen.Notifications.route, { composable(Screen.Notifications.route) { notificationsScreen(nav, auth) } })
        waitFor("Unread (2)")
        compose.onNodeWithText("New task nearby").performClick()
        waitFor("Task task_7")
        compose.runOnIdle { nav.popBackStack() }
        waitFor("Unread (1)")
        compose.onNodeWithText("Unread (1)").performClick()
        compose.onNodeWithText("Offer on your errand").assertExists()
        assertTrue(compose.onAllNodesWithText("New task nearby").fetchSemanticsNodes().isEmpty())
        // Marking everything read leaves the Unread filter empty, which shows its empty-state
        // text.
        compose.onNodeWithText("Mark all read").performClick()
        waitFor("You're all caught up")
        compose.onNodeWithText("All").performClick()
        // Clear empties both the screen and the repository's list.
        compose.onNodeWithText("Clear").performClick()
        waitFor("No notifications yet")
        assertTrue(inbox.notifications.value.isEmpty())
    }

    @Test
    fun inboxOpensWithItemsOfOneMillisecondAndAnEventItemOpensItsEvent() {
        runBlocking { signIn("+919800000047", "Sana") }
        val inbox = NotificationRepository.instance
        inbox.clearAllNotifications()
        // One nearby refresh announces several errands at once, within the same millisecond.
        repeat(5) { inbox.addNotification("New task nearby", "Errand $it", NotificationType.TASK_MATCHED, "task_$it", false) }
        // An event notification opens EventDetail with its id, not TaskDetail.
        inbox.addNotification("Park cleanup", "Join us on Sunday", NotificationType.SOCIAL_EVENT, "evt_9", false)
        start(Screen.Notifications.route, {
            composable(Screen.Notifications.route) { notificationsScreen(nav, auth) }
            composable(Screen.EventDetail.route) { Text("Event ${it.arguments?.getString("eventId")}") }
        })
        // All six must be listed, even though five were added within the same millisecond.
        waitFor("Unread (6)")
        compose.onNodeWithText("Park cleanup").performClick()
        waitFor("Event evt_9")
    }

    @Test
    fun safetyCenterShowsStandingAndFilesASupportReportThatItThenLists() {
        val me = runBlocking { signIn("+919800000043", "Irfan") }
        strike(me.id, 1)
        // Created once outside the NavHost and passed to reportIssueScreen.
        val safety = SafetyViewModel()
        start(Screen.SafetyCenter.route, {
            composable(Screen.SafetyCenter.route) { safetyCenterScreen(nav) }
            // ReportIssue declares taskId and userId as string arguments.
            composable(Screen.ReportIssue.route, listOf(navArgument("taskId") { type = NavType.StringType }, navArgument("userId") { type = NavType.StringType })) {
                reportIssueScreen(safety, nav)
            }
        })
        waitFor("Warning Standing (1/3 Strikes)")
        compose.onNodeWithText("Strike 1: Late cancellation", substring = true).assertExists()
        compose.onNodeWithText("Report an issue").performClick()
        waitFor("General Customer Support")
        compose.onNodeWithText("General Customer Support").performClick()
        compose.onNodeWithText("Details").performTextInput("The app charged me twice")
        compose.onNodeWithText("Submit report").performScrollTo().performClick()
        // Back on the safety centre, the submitted report is listed by its details.
        waitFor("The app charged me twice")
        compose.waitUntil(5_000) { server.store.reports.any { it.details == "The app charged me twice" } }
        // A general support report is filed against SYSTEM.
        assertEquals("SYSTEM", server.store.reports.single().reportedUserId)
    }

    @Test
    fun reportOnATaskNeedsDetailsThenReachesTheBackendAndTheOtherUsersStanding() {
        val helper = runBlocking { signIn("+919800000044", "Dev") }
        // Tara signs in last and so files the report; Dev is the user reported.
        val me = runBlocking { signIn("+919800000045", "Tara") }
        val pickup = Location(name = "Sector 18 Market", address = "Noida", latitude = 28.5708, longitude = 77.3261)
        val task = runBlocking {
            // The task is posted through the repository so the report refers to a real task. The
            // route and the assertions use the id that postTask returns.
            TaskRepository(TaskUpdateService()).postTask(Task(id = "local", title = "Drop keys", description = "", category = TaskCategory.OTHER,
                requester = me, pickupLocation = pickup, paymentAmount = 100.0)).getOrThrow()
        }
        // createRoute puts the task id and the reported user's id into the route.
        start(Screen.ReportIssue.createRoute(task.id, helper.id), {
            composable(Screen.ReportIssue.route, listOf(navArgument("taskId") { type = NavType.StringType }, navArgument("userId") { type = NavType.StringType })) {
                reportIssueScreen(SafetyViewModel(), nav)
            }
        })
        waitFor("Fraud or scam attempt")
        compose.onNodeWithText("Fraud or scam attempt").performClick()
        compose.onNodeWithText("Submit report").performScrollTo().performClick()
        // Submitting with empty details shows this prompt.
        compose.onNodeWithText("Please describe the issue").assertExists()
        compose.onNodeWithText("Details").performTextInput("Asked for payment outside the app")
        compose.onNodeWithText("Submit report").performScrollTo().performClick()
        // After a successful submission the screen returns to Main.
        waitFor("Main placeholder")
        // The report also adds a penalty to the helper, so both writes are awaited.
        compose.waitUntil(5_000) { server.store.penalties.any { it.userId == helper.id } && server.store.reports.isNotEmpty() }
        val report = server.store.reports.single()
        assertEquals(listOf(task.id, helper.id, "FRAUD"), listOf(report.taskId, report.reportedUserId, report.category))
    }

    @Test
    fun suspendedAccountSeesTheGateAndCanOpenTheSafetyCenterOrLogOut() {
        val me = runBlocking { signIn("+919800000046", "Kabir") }
        strike(me.id, 3)
        // Three strikes disable the account; this is confirmed through the shared standing before
        // the gate is shown.
        assertTrue(runBlocking { StandingRepository.instance.refreshStanding() }.isDisabled)
        var openedSafety = false
        // The gate has no animation; frames are not awaited, so frame work left over from the
        // earlier tests' screens cannot hold this one up.
        compose.mainClock.autoAdvance = false
        // The route is ignored when content is given. The gate is composed alone, with callbacks
        // the test can observe.
        start("", content = { AccountSuspendedScreen(onOpenSafetyCenter = { openedSafety = true }, onLogout = { auth.logout() }) })
        waitFor("Account suspended due to 3 penalty strikes in 30 days.")
        compose.onNodeWithText("Suspended until", substring = true).assertExists()
        compose.onNodeWithText("Open Safety Center").performClick()
        assertTrue(openedSafety)
        // The standing is the app's shared one: back to clean before the next test.
        server.store.penalties.clear()
        runBlocking { StandingRepository.instance.refreshStanding() }
        compose.onNodeWithText("Log out").performClick()
        // The logout callback calls auth.logout directly, so authentication is already false after
        // the click.
        assertFalse(auth.isAuthenticated.value)
    }
}
