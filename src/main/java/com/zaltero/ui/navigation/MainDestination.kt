/*
 * Builds the composable content for the main route by rendering MainScreen with the injected view
 * models and wiring each navigation callback. Most callbacks are handler objects or lambdas that
 * call navController.navigate. The notifications and earnings callbacks first check
 * authRepo.currentUser. If no user is signed in, they show a toast and open the login route
 * instead. The safety and chat routes open without that check.
 */
package com.zaltero.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.screens.main.MainScreen
import com.zaltero.ui.viewmodel.CreateTaskViewModel
import com.zaltero.ui.viewmodel.MainViewModel
import com.zaltero.ui.viewmodel.TaskFeedViewModel

internal class MainDestination(
    private val mainViewModel: MainViewModel,
    private val taskFeedViewModel: TaskFeedViewModel,
    private val authRepo: AuthRepository,
    private val navController: NavHostController,
    private val createTaskViewModel: CreateTaskViewModel
) {
    /**
     * The back stack entry is ignored, so arguments on the main route never reach MainScreen; the
     * view models captured at construction are reused each time this content runs.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
        MainScreen(
            mainViewModel = mainViewModel,
            taskFeedViewModel = taskFeedViewModel,
            onNavigateToCreateTask = TaskCategorySelectedHandler(authRepo, navController, createTaskViewModel),
            onNavigateToCreatePost = CreatePostClickHandler(authRepo, navController),
            onNavigateToTaskDetail = OpenTaskDetail(navController),
            onNavigateToEventDetail = OpenEventDetail(navController),
            onNavigateToActiveTask = OpenActiveTask(navController),
            onNavigateToNotifications = {
                if (authRepo.currentUser.value == null) {
                    // A null current user means nobody is signed in, so the user is told why
                    // before being sent to the login screen.
                    ZalteroPlatform.showToast("Please log in to view notifications")
                    navController.navigate(Screen.Login.route)
                } else {
                    navController.navigate(Screen.Notifications.route)
                }
            },
            onNavigateToEarnings = {
                if (authRepo.currentUser.value == null) {
                    // This is the same guard as for notifications: without a signed-in user, the
                    // earnings screen is never reached.
                    ZalteroPlatform.showToast("Please log in to view earnings")
                    navController.navigate(Screen.Login.route)
                } else {
                    navController.navigate(Screen.Earnings.route)
                }
            },
            onNavigateToSafety = { navController.navigate(Screen.SafetyCenter.route) },
            onNavigateToChat = { chatId -> navController.navigate(Screen.Chat.createRoute(chatId)) },
            onLogout = LogoutAndNavigateToLogin(authRepo, navController)
        )
    }
}
