/*
 * Builds the app's single Compose navigation host: every route is mapped to its screen function,
 * and all screens share one NavController, one set of view models and the repository instances.
 * Navigation starts at Splash. A launched effect replays a pending deep-link route once the graph
 * has a current destination and the user is authenticated, then clears that route through the
 * callback. Before the host is composed, a disabled standing replaces the whole UI with the
 * suspension screen, except on a few exempt routes. Otherwise an incoming chat message is shown as
 * a popup layered over the host.
 */
package com.zaltero.ui.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.ChatRepository
import com.zaltero.ui.components.InAppMessagePopup
import com.zaltero.ui.screens.safety.AccountSuspendedScreen
import com.zaltero.ui.viewmodel.ActiveTaskViewModel
import com.zaltero.ui.viewmodel.ChatViewModel
import com.zaltero.ui.viewmodel.CreateTaskViewModel
import com.zaltero.ui.viewmodel.EarningsViewModel
import com.zaltero.ui.viewmodel.LoginViewModel
import com.zaltero.ui.viewmodel.MainViewModel
import com.zaltero.ui.viewmodel.SafetyViewModel
import com.zaltero.ui.viewmodel.TaskFeedViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The view-model parameters default to viewModel factories, which are scoped to the nearest
 * ViewModelStoreOwner. The instance passed here is handed to every screen that takes it, so those
 * screens share its state instead of each creating their own.
 */
@Composable
fun AppNavigation(
    pendingRoute: StateFlow<String?>? = null,
    onClearPendingRoute: (() -> Unit)? = null,
    mainViewModel: MainViewModel = viewModel { MainViewModel() },
    taskFeedViewModel: TaskFeedViewModel = viewModel { TaskFeedViewModel() },
    createTaskViewModel: CreateTaskViewModel = viewModel { CreateTaskViewModel() },
    activeTaskViewModel: ActiveTaskViewModel = viewModel { ActiveTaskViewModel() },
    chatViewModel: ChatViewModel = viewModel { ChatViewModel() },
    earningsViewModel: EarningsViewModel = viewModel { EarningsViewModel() },
    safetyViewModel: SafetyViewModel = viewModel { SafetyViewModel() },
    loginViewModel: LoginViewModel = viewModel { LoginViewModel() }
) {
    // This one controller is remembered across recompositions and is used by every route, by the
    // deep-link effect, by the suspension callbacks and by the popup.
    val navController = rememberNavController()
    val authRepo = AuthRepository.getInstance()
    val chatRepo = ChatRepository.getInstance()
    // A non-null value here is what can make the popup visible further down.
    val incomingMessage by chatRepo.newIncomingMessage.collectAsState()
    val userStanding by mainViewModel.userStanding.collectAsState()
    val isAuthenticated by mainViewModel.isAuthenticated.collectAsState()
    val currentRole by authRepo.currentRole.collectAsState()
    // currentBackStackEntryAsState makes this composable recompose on every navigation, which
    // keeps currentRoute and every check built on it up to date.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // destination.route is the route pattern registered with composable, not the filled-in path,
    // so comparisons with Screen.*.route match whatever arguments are in use. It is null until the
    // NavHost has set its graph.
    val currentRoute = navBackStackEntry?.destination?.route

    // Handle pending navigation from deep links
    val targetRoute by (pendingRoute ?: MutableStateFlow(null)).collectAsState()
    // Skip navigation and checks if NavGraph isn't ready yet
    val isNavGraphReady = currentRoute != null
    // Because currentRoute is one of the keys, the effect re-runs after every navigation. Example:
    // a link to "active_task/42" arrives while Splash is showing, so it is skipped; when Splash
    // moves on to another route, the effect runs again and navigates.
    LaunchedEffect(targetRoute, isAuthenticated, isNavGraphReady, currentRoute) {
        // The delegated state is copied into a local so that the null and blank checks smart-cast
        // it.
        val pendingRouteValue = targetRoute
        if (isNavGraphReady
            && pendingRouteValue != null
            && pendingRouteValue.isNotBlank()
            && isAuthenticated
            && currentRoute != Screen.Splash.route
        ) {
            // The create-task form is reset before the active task is opened. launchSingleTop
            // stops a repeated link from stacking a second copy when that destination is already
            // on top.
            if (pendingRouteValue.startsWith("active_task/")) {
                createTaskViewModel.resetForm()
                navController.navigate(pendingRouteValue) { launchSingleTop = true }
            } else if (pendingRouteValue.startsWith("event_detail/")) {
                navController.navigate(pendingRouteValue) { launchSingleTop = true }
            } else {
                // Routes with other prefixes are pushed without launchSingleTop, so the same link
                // delivered twice can stack duplicate entries.
                navController.navigate(pendingRouteValue)
            }
            // The pending route is cleared only after navigating. If it stayed set, the next
            // change of currentRoute would re-run the effect and navigate to it again.
            onClearPendingRoute?.invoke()
        }
    }

    // Suspension enforcement
    if (isNavGraphReady && isAuthenticated && userStanding.isDisabled && currentRoute != Screen.SafetyCenter.route && currentRoute != Screen.ReportIssue.route && currentRoute != Screen.Splash.route && currentRoute != Screen.Login.route && currentRoute != Screen.Onboarding.route) {
        // Early return: while standing is disabled, neither the NavHost nor the message popup is
        // composed. Safety Center (which the suspended screen opens), its Report Issue form, Splash,
        // Login and Onboarding are exempt and keep rendering normally.
        AccountSuspendedScreen(
            onOpenSafetyCenter = { navController.navigate(Screen.SafetyCenter.route) },
            onLogout = {
                authRepo.logout()
                navController.navigate(Screen.Login.route) {
                    // popUpTo(0) with inclusive removes the whole back stack, so pressing back on
                    // Login cannot return to a screen from the suspended session.
                    popUpTo(0) { inclusive = true }
                }
            }
        )
        return
    }

    // Because currentRoute is a pattern, being on any chat hides the popup, including the chat of
    // a different task from the one the message belongs to.
    val showInAppMessage = incomingMessage != null
            && currentRoute != Screen.Chat.route

    // The Box layers the popup over the NavHost at its top centre. When the popup should be hidden
    // it is still composed, but it receives null instead of the message. Tapping it opens that
    // task's chat, which makes currentRoute the chat route and so hides it. Dismissing it clears
    // the message in ChatRepository.
    Box(modifier = Modifier.fillMaxSize()) {
        // Every transition, forward and back, is a plain fade.
        NavHost(
            navController = navController,
            startDestination = Screen.Splash.route,
            enterTransition = { fadeIn() },
            exitTransition = { fadeOut() },
            popEnterTransition = { fadeIn() },
            popExitTransition = { fadeOut() }
        ) {
            // ── Splash ──────────────────────────────────────
            composable(Screen.Splash.route) {
                // Splash also receives the pending route and the clear callback. The deep-link
                // effect above skips while Splash is current, so any route pending at that point
                // is available to Splash here.
                com.zaltero.ui.screens.splash.splashScreen(
                    currentRole = currentRole,
                    authRepo = authRepo,
                    navController = navController,
                    onClearPendingRoute = onClearPendingRoute,
                    pendingRoute = targetRoute
                )
            }

            // ── Auth ─────────────────────────────────────
            composable(Screen.Onboarding.route) {
                com.zaltero.ui.screens.login.onboardingScreen(navController = navController)
            }

            composable(Screen.Login.route) {
                // Login, sign-up and OTP verification all take the same loginViewModel, so state
                // entered on one screen is still there on the next.
                com.zaltero.ui.screens.login.loginScreen(
                    loginVM = loginViewModel,
                    navController = navController
                )
            }

            composable(Screen.SignUp.route) {
                com.zaltero.ui.screens.login.signUpScreen(
                    loginVM = loginViewModel,
                    navController = navController
                )
            }

            // The phone value is declared as a string argument taken from the route, with no
            // default value.
            composable(
                Screen.OtpVerification.route,
                arguments = listOf(navArgument("phone") { type = NavType.StringType })
            ) {
                com.zaltero.ui.screens.login.otpVerificationScreen(
                    loginVM = loginViewModel,
                    navController = navController
                )
            }

            composable(Screen.SelfieVerification.route) {
                com.zaltero.ui.screens.login.selfieVerificationScreen(
                    navController = navController
                )
            }

            // ── Main ────────────────────────────────────
            composable(Screen.Main.route) {
                // The main screen gets createTaskViewModel as well. That is the same instance the
                // CreateTask route and the deep-link reset use.
                com.zaltero.ui.screens.taskFeed.mainScreen(
                    mainVM = mainViewModel,
                    taskFeedVM = taskFeedViewModel,
                    authRepo = authRepo,
                    navController = navController,
                    createTaskVM = createTaskViewModel
                )
            }

            composable(Screen.CreatePost.route) {
                com.zaltero.ui.screens.taskPost.createPostScreen(
                    navController = navController
                )
            }

            // ── Task Detail & Actions ───────────────────
            composable(Screen.CreateTask.route) {
                // The form state lives in the shared view model, not in this destination, so it
                // persists between visits until resetForm is called.
                com.zaltero.ui.screens.taskPost.createTaskScreen(
                    createTaskVM = createTaskViewModel,
                    navController = navController
                )
            }

            // The task feed view model is shared with the main screen, so this screen sees the
            // same feed state.
            composable(Screen.TaskDetail.route, arguments = listOf(navArgument("taskId") { type = NavType.StringType })) {
                com.zaltero.ui.screens.taskDetail.taskDetailScreen(
                    taskFeedVM = taskFeedViewModel,
                    navController = navController
                )
            }

            // Active-task deep links land on this destination; its taskId comes from the route as
            // a string.
            composable(Screen.ActiveTask.route, arguments = listOf(navArgument("taskId") { type = NavType.StringType })) {
                com.zaltero.ui.screens.taskDetail.activeTaskScreen(
                    activeTaskVM = activeTaskViewModel,
                    navController = navController
                )
            }

            // ── Chat & Earnings ─────────────────────────
            composable(Screen.Chat.route, arguments = listOf(navArgument("taskId") { type = NavType.StringType })) {
                // When this destination is current, the popup is suppressed by the
                // showInAppMessage check.
                com.zaltero.ui.screens.chat.chatScreen(
                    chatVM = chatViewModel,
                    navController = navController
                )
            }

            composable(Screen.Earnings.route) {
                com.zaltero.ui.screens.profile.earningsScreen(
                    earningsVM = earningsViewModel,
                    navController = navController
                )
            }

            composable(Screen.Notifications.route) {
                // Notifications is the only screen here besides Splash and Main that receives
                // authRepo directly.
                com.zaltero.ui.screens.notifications.notificationsScreen(
                    navController = navController,
                    authRepo = authRepo
                )
            }

            // ── Event ────────────────────────────────────
            composable(
                Screen.EventDetail.route,
                arguments = listOf(
                    navArgument("eventId") { type = NavType.StringType },
                    navArgument("newlyCreated") {
                        // Because of this default, a route may leave out newlyCreated, and it then
                        // reads as false.
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("action") {
                        type = NavType.StringType
                        // action is nullable with a null default, so it can also be left out of
                        // the route.
                        nullable = true
                        defaultValue = null
                    },
                )
            ) {
                com.zaltero.ui.screens.events.eventDetailScreen(
                    navController = navController
                )
            }

            // ── Safety & Trust ──────────────────────────
            composable(Screen.SafetyCenter.route) {
                // Safety Center is exempt from the suspension check, so a suspended user who opens
                // it from the suspension screen still gets the normal host.
                com.zaltero.ui.screens.safety.safetyCenterScreen(
                    navController = navController
                )
            }

            composable(Screen.Rating.route, arguments = listOf(navArgument("taskId") { type = NavType.StringType })) {
                // Rating is not exempt, so a user whose standing becomes disabled while here is
                // shown the suspension screen.
                com.zaltero.ui.screens.taskDetail.ratingScreen(
                    navController = navController
                )
            }

            // This route needs both a taskId and a userId. It is exempt from suspension, so a
            // suspended user can still file a report.
            composable(Screen.ReportIssue.route, arguments = listOf(navArgument("taskId") { type = NavType.StringType }, navArgument("userId") { type = NavType.StringType })) {
                com.zaltero.ui.screens.safety.reportIssueScreen(
                    safetyVM = safetyViewModel,
                    navController = navController
                )
            }
        }

        // ── In-app message popup overlay ─────────────────
        InAppMessagePopup(
            incomingMessage = if (showInAppMessage) incomingMessage else null,
            onOpenChat = { taskId -> navController.navigate(Screen.Chat.createRoute(taskId)) },
            onDismiss = { ChatRepository.getInstance().clearNewIncomingMessage() },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
        )
    }
}
