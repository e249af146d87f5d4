/*
 * Base for the main-tab UI tests. It hosts mainScreen inside a NavHost in a Robolectric activity
 * and gives subclasses helpers that set up users and tasks on the server first. A subclass signs
 * in with signedIn, creates data with post, accept and cancel, and then calls showMain once. Setup
 * uses separate TaskRepository instances and polls server.store until each change has landed.
 * Before each test the shared task cache and the language are reset, and after each test the
 * activity is torn down.
 */
package com.zaltero.ui.screens.main

import android.Manifest
import android.app.Application
import android.location.LocationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.zaltero.data.BackendTest
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.data.service.TaskUpdateService
import com.zaltero.data.eventually
import com.zaltero.data.signIn
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.TaskUrgency
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.screens.taskFeed.mainScreen
import com.zaltero.ui.theme.ZalteroTheme
import com.zaltero.ui.viewmodel.CreateTaskViewModel
import com.zaltero.ui.viewmodel.MainViewModel
import com.zaltero.ui.viewmodel.TaskFeedViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The Main route as AppNavigation hosts it, in a NavHost whose other destinations only name their
 * route, against the backend stand-in.
 */
abstract class MainTabTest : BackendTest() {
    /**
     * An empty rule launches no activity of its own, so showMain builds one and the rule only
     * finds and drives its composition; open lets a subclass supply another rule.
     */
    @get:Rule open val compose: ComposeTestRule = createEmptyComposeRule()
    lateinit var nav: NavHostController
    /**
     * Set only by showMain; closeHost checks isInitialized, so tests that never show the screen
     * skip the teardown.
     */
    private lateinit var host: ActivityController<ComponentActivity>
    val activity: ComponentActivity get() = host.get()
    /**
     * Each view model is built on first access and then shared, so the test's assertions read the
     * same instance the screen uses.
     */
    val mainVM by lazy { MainViewModel() }
    val feedVM by lazy { TaskFeedViewModel() }
    val createVM by lazy { CreateTaskViewModel() }
    val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * The default pickup location, and the point accept searches around.
     */
    val sector18 = Location(name = "Sector 18 Market", address = "Sector 18, Noida", latitude = 28.5708, longitude = 77.3271)

    @Before
    fun resetSharedState() {
        // The repository and the language are shared singletons that outlive a test, so both are
        // reset before each one.
        TaskRepository.instance.clearAllTaskData()
        LanguageRepository.instance.setLanguage(AppLanguage.ENGLISH)
    }

    /** Ends the composition, so nothing of it runs on into the next test. */
    @After
    fun closeHost() {
        // Takes the activity through pause, stop and destroy, in that order.
        if (::host.isInitialized) host.pause().stop().destroy()
    }

    /**
     * The role is switched after sign-in, so the shell shows that role for the returned user.
     */
    fun signedIn(phone: String, name: String, role: UserRole = UserRole.REQUESTER): User =
        runBlocking { signIn(phone, name) }.also { AuthRepository.instance.switchRole(role) }

    /** Posts a task as [requester] through a repository of its own, so the app's cache stays clean. */
    fun post(requester: User, title: String, category: TaskCategory, amount: Double, urgency: TaskUrgency = TaskUrgency.ASAP, at: Location = sector18) =
        runBlocking {
            // "local" is only the id the Task carries before posting; tests use the returned task,
            // whose id is the one they pass to accept and cancel.
            TaskRepository(TaskUpdateService()).postTask(
                Task(id = "local", title = title, description = "", category = category, requester = requester,
                    pickupLocation = at, paymentAmount = amount, urgency = urgency)
            ).getOrThrow()
        }

    /** [helper] (signed in) accepts [task], then optionally moves it on to [then], and waits for the server. */
    fun accept(task: Task, helper: User, then: TaskStatus? = null) = runBlocking {
        val repo = TaskRepository(TaskUpdateService())
        // Loads nearby tasks, around sector18 with 5.0 as the radius argument, into this new
        // repository before acceptTask runs on it.
        repo.refreshNearbyTasks(sector18.latitude, sector18.longitude, 5.0)
        repo.acceptTask(task.id, helper)
        // The calls can return before the server has changed, so the stored status is polled; for
        // then it must equal then.name, such as COMPLETED_BY_HELPER.
        eventually("the acceptance") { server.store.tasks[task.id]?.status == "ACCEPTED" }
        if (then != null) {
            repo.updateTaskStatus(task.id, then)
            eventually("the status") { server.store.tasks[task.id]?.status == then.name }
        }
    }

    /** The requester (signed in) cancels [task] and waits for the server. */
    fun cancel(task: Task) = runBlocking {
        val repo = TaskRepository(TaskUpdateService())
        // Loads the requester's own tasks into the new repository before cancelling.
        repo.refreshMyTasks()
        repo.cancelTask(task.id, "Plans changed")
        eventually("the cancellation") { server.store.tasks[task.id]?.status == "CANCELLED" }
    }

    /** Grants location and puts the device's GPS fix at [lat], [lng]. */
    fun gpsAt(lat: Double, lng: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The fix is stamped with the current time.
        val fix = android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    fun showMain() {
        // setup() takes the activity through create, start and resume before its content is set.
        host = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.setContent {
            ZalteroTheme {
                // nav is captured during composition, so it can be used only after the first
                // frame.
                val navController = rememberNavController().also { nav = it }
                NavHost(navController, startDestination = Screen.Main.route) {
                    composable(Screen.Main.route) {
                        mainScreen(mainVM, feedVM, AuthRepository.instance, navController, createVM)
                    }
                    // Every other route renders only "at <route>", so a test can tell where it
                    // went without the real screens.
                    OTHER_ROUTES.forEach { route -> composable(route) { Text("at $route") } }
                }
            }
        }
    }

    /** Types into the only text field, without focusing it (a focused field in a dialog never lets Compose idle here). */
    fun typeText(text: String) =
        compose.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.SetText) { it(AnnotatedString(text)) }

    /**
     * Null until the NavHost has a destination.
     */
    val route: String? get() = nav.currentDestination?.route

    /**
     * Polls the semantics tree without stepping the looper, unlike waitFor.
     */
    fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for [what], running the main looper meanwhile (waitUntil alone leaves it paused). */
    fun waitFor(what: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); what() }

    companion object {
        /**
         * The destinations mainScreen can reach in these tests; navigating to a route that is not
         * registered here makes Navigation throw.
         */
        val OTHER_ROUTES = listOf(
            Screen.Login, Screen.TaskDetail, Screen.CreateTask, Screen.CreatePost, Screen.Chat, Screen.ActiveTask,
            Screen.EventDetail, Screen.Earnings, Screen.SelfieVerification, Screen.SafetyCenter, Screen.Notifications,
        ).map { it.route }
    }
}
