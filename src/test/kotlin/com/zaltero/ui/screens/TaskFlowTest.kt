/*
 * Base class for the task screen tests. show builds a bare ComponentActivity holding the task
 * destinations in a NavHost and the incoming-message popup. The other helpers switch accounts,
 * find Compose nodes by text, and set up tasks directly through the repositories. The usual order
 * is to switch account, optionally create data, then show a route; open reuses the NavHost already
 * shown after a later switch. Each test starts logged out and ends by destroying the activity so
 * view model polls stop.
 */
package com.zaltero.ui.screens

import android.Manifest
import android.app.Application
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.core.app.ApplicationProvider
import com.zaltero.data.BackendTest
import com.zaltero.data.eventually
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.ChatRepository
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.data.signIn
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.User
import com.zaltero.payment.PaymentActivityProvider
import com.zaltero.ui.components.InAppMessagePopup
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.screens.chat.chatScreen
import com.zaltero.ui.screens.taskDetail.activeTaskScreen
import com.zaltero.ui.screens.taskDetail.ratingScreen
import com.zaltero.ui.screens.taskDetail.taskDetailScreen
import com.zaltero.ui.screens.taskPost.createTaskScreen
import com.zaltero.ui.viewmodel.ActiveTaskViewModel
import com.zaltero.ui.viewmodel.ChatViewModel
import com.zaltero.ui.viewmodel.CreateTaskViewModel
import com.zaltero.ui.viewmodel.TaskFeedViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.math.abs

/**
 * The task destinations in a NavHost as AppNavigation joins them, against the backend stand-in,
 * with two accounts the tests switch between: Asha posts tasks, Ravi helps.
 */
@Config(qualifiers = "w400dp-h1000dp")
abstract class TaskFlowTest : BackendTest() {
    /**
     * An empty rule starts no activity, so show decides when the UI exists and which account it
     * sees.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Set only by show; closeScreen checks isInitialized because tests that never call show leave
     * it unset.
     */
    private lateinit var screen: ActivityController<ComponentActivity>
    val activity: ComponentActivity get() = screen.get()
    /**
     * Assigned during composition, so it is usable only after show has composed at least once.
     */
    lateinit var nav: NavHostController
    /**
     * Shared place: useCurrentLocation feeds its coordinates as the GPS fix, and postPaidTask uses
     * it as the pickup.
     */
    val dlfMall = Location(id = "loc_dlf_mall", name = "DLF Mall of India", address = "Sector 18, Noida", latitude = 28.5677, longitude = 77.3211)

    @Before
    fun signedOut() = AuthRepository.instance.logout()

    /** Closing the activity clears its view models, which stops their polls. */
    @After
    fun closeScreen() {
        // Pause, stop and destroy follow lifecycle order; destroying clears the activity's view
        // models.
        if (::screen.isInitialized) screen.pause().stop().destroy()
    }

    fun asRequester(): User = switchTo("+919800000001", "Asha")
    fun asHelper(): User = switchTo("+919800000002", "Ravi")

    /**
     * Logs out first so signIn starts without a session; the returned user's JWT is what
     * AuthRepository holds afterwards.
     */
    private fun switchTo(phone: String, name: String): User = runBlocking {
        AuthRepository.instance.logout()
        signIn(phone, name)
    }

    /** Shows the task routes, starting at [route] on top of main. */
    fun show(route: String) {
        // Each call builds a fresh activity and hands it to PaymentActivityProvider, so payment
        // flows start their activities from it, as the gateway test reads with
        // nextStartedActivity.
        screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        PaymentActivityProvider.setActivity(activity)
        activity.setContent {
            // Activity-scoped view models are created once and shared by all destinations, so
            // their state survives navigation between routes.
            val createTaskVM = viewModel { CreateTaskViewModel() }
            val taskFeedVM = viewModel { TaskFeedViewModel() }
            val activeTaskVM = viewModel { ActiveTaskViewModel() }
            val chatVM = viewModel { ChatViewModel() }
            val navController = rememberNavController()
            nav = navController
            MaterialTheme {
                NavHost(navController, startDestination = Screen.Main.route) {
                    // Every task route takes a string taskId argument.
                    val taskId = listOf(navArgument("taskId") { type = NavType.StringType })
                    composable(Screen.Main.route) { Text("Main screen") }
                    composable(Screen.CreateTask.route) { createTaskScreen(createTaskVM, navController) }
                    composable(Screen.TaskDetail.route, taskId) { taskDetailScreen(taskFeedVM, navController) }
                    composable(Screen.ActiveTask.route, taskId) { activeTaskScreen(activeTaskVM, navController) }
                    composable(Screen.Rating.route, taskId) { ratingScreen(navController) }
                    composable(Screen.Chat.route, taskId) { chatScreen(chatVM, navController) }
                }
                // The message popup over the routes, hidden on the chat route, as AppNavigation shows it.
                val incoming by ChatRepository.instance.newIncomingMessage.collectAsState()
                val current by navController.currentBackStackEntryAsState()
                // The popup receives null while the chat route is current, so it hides there while
                // the message stays in the repository; on any other route it shows again.
                InAppMessagePopup(
                    incomingMessage = if (current?.destination?.route != Screen.Chat.route) incoming else null,
                    onOpenChat = { navController.navigate(Screen.Chat.createRoute(it)) },
                    onDismiss = { ChatRepository.instance.dismissIncomingMessagePopup() }
                )
                // Navigates once after the first composition, leaving Main below the route, so
                // popBackStack returns to Main.
                LaunchedEffect(Unit) { navController.navigate(route) }
            }
        }
    }

    /** Picks the device's GPS fix (at DLF Mall) in a location selector, as "Use current location" does. */
    fun useCurrentLocation() {
        // Grants fine location and sets a last known GPS fix on the shadow LocationManager before
        // the click, so the selector finds a fix at once.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = dlfMall.latitude; longitude = dlfMall.longitude; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        compose.onNodeWithContentDescription("Use current location").performClick()
        waitFor("Place name")
    }

    /** Opens another route, e.g. after switching users, so its screen loads afresh. */
    fun open(route: String) = compose.runOnIdle { nav.navigate(route) }

    /**
     * Matches by substring, so a label inside longer text counts; the default timeout is 10
     * seconds.
     */
    fun waitFor(text: String, timeoutMs: Long = 10_000) =
        compose.waitUntil(timeoutMs) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for [condition], letting the main thread run the view models' work meanwhile. */
    fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    fun click(text: String) {
        waitFor(text)
        // Excludes text fields, which can show the same text as a label or value, so the click
        // lands on the button.
        compose.onNode(hasText(text) and !hasSetTextAction()).performClick()
    }

    /** Picks the radio button on the line of [text]. */
    fun choose(text: String) {
        waitFor(text)
        // Finds the radio by height: the selectable node whose center lies closest to the label's
        // center line. For a label at y=300 with radios at 280 and 360, the one at 280 is clicked.
        val y = compose.onNode(hasText(text)).fetchSemanticsNode().boundsInRoot.center.y
        val radios = compose.onAllNodes(isSelectable())
        val nearest = radios.fetchSemanticsNodes().withIndex().minBy { abs(it.value.boundsInRoot.center.y - y) }.index
        radios[nearest].performClick()
    }

    fun type(label: String, value: String) {
        waitFor(label)
        // Needs a node with both the label text (substring) and a set-text action, which is the
        // field itself; any existing content is replaced.
        compose.onNode(hasText(label, substring = true) and hasSetTextAction()).performTextReplacement(value)
    }

    /** Posts a task as the signed-in requester and pays its escrow by direct UPI, as the wizard would. */
    fun postPaidTask(requester: User, amount: Double = 300.0, helpers: Int = 1, category: TaskCategory = TaskCategory.PICKUP_AND_DROP): Task = runBlocking {
        // The task is built with the id "local"; the id used from here on comes from the task
        // postTask returns, which the tests then find in the backend store.
        val task = TaskRepository.instance.postTask(
            Task(id = "local", title = "Collect a parcel", description = "From the courier desk", category = category,
                requester = requester, helpersNeeded = helpers, pickupLocation = dlfMall, paymentAmount = amount)
        ).getOrThrow()
        // The UTR is built from the nanosecond clock modulo 10^8, so repeated calls send different
        // references; getOrThrow fails the test on any error.
        PaymentRepository.instance.submitDirectUpiPayment(task.id, task.title, amount, "UTR${System.nanoTime() % 100000000}").getOrThrow()
        task
    }

    /** [helper] (signed in) takes [task] through the app's repository, as the task detail's accept does. */
    fun acceptAs(helper: User, task: Task) = runBlocking {
        // Refreshes first so the helper's repository holds the task before accepting.
        TaskRepository.instance.refreshTaskById(task.id)
        TaskRepository.instance.acceptTask(task.id, helper)
        eventually("the acceptance") { server.store.tasks.getValue(task.id).helpers.any { it.userId == helper.id } }
    }

    /** The signed-in helper moves [task] step by step up to [status], each step reaching the server before the next. */
    fun progressTo(task: Task, status: TaskStatus) = runBlocking {
        // Sends every status whose stepIndex runs from 3 up to the target's, in TaskStatus
        // declaration order. For a target with stepIndex 5, steps 3, 4 and 5 are sent. Waiting
        // after each one keeps the transitions on the backend in order.
        TaskStatus.entries.filter { it.stepIndex in 3..status.stepIndex }.forEach { step ->
            TaskRepository.instance.updateTaskStatus(task.id, step)
            eventually("status $step") { server.store.tasks.getValue(task.id).status == step.name }
        }
    }
}
