/*
 * Composable bodies for three routes, each taking the taskId argument of the back-stack entry that
 * is current at its first composition and composing nothing when that argument is missing. Each
 * one hands that id and its navigation callbacks to a screen composable, so the screen only
 * reports where to go and these functions turn that into navigate or popBackStack calls on the
 * shared controller.
 */
package com.zaltero.ui.screens.taskDetail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zaltero.ui.navigation.MainSingleTopOptions
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.screens.active.ActiveTaskScreen
import com.zaltero.ui.screens.helper.TaskDetailScreen
import com.zaltero.ui.viewmodel.ActiveTaskViewModel
import com.zaltero.ui.viewmodel.TaskFeedViewModel

// Destinations of the task_detail, active_task and rating routes; each reads its taskId argument.

@Composable
private fun routeTaskId(navController: NavHostController): String? =
    remember { navController.currentBackStackEntry?.arguments?.getString("taskId") }

@Composable
fun taskDetailScreen(taskFeedVM: TaskFeedViewModel, navController: NavHostController) {
    // routeTaskId remembers its lookup without keys, so the id stays the one read on first
    // composition even after other entries become current.
    val taskId = routeTaskId(navController) ?: return
    // Going on to the active task pops up to and including the detail route, so back from the
    // active task skips the detail screen.
    TaskDetailScreen(
        taskId = taskId,
        viewModel = taskFeedVM,
        onBack = { navController.popBackStack() },
        onActiveTaskNavigate = { id ->
            navController.navigate(Screen.ActiveTask.createRoute(id)) { popUpTo(Screen.TaskDetail.route) { inclusive = true } }
        },
        onChat = { id -> navController.navigate(Screen.Chat.createRoute(id)) }
    )
}

@Composable
fun activeTaskScreen(activeTaskVM: ActiveTaskViewModel, navController: NavHostController) {
    val taskId = routeTaskId(navController) ?: return
    ActiveTaskScreen(
        taskId = taskId,
        viewModel = activeTaskVM,
        onBack = { navController.popBackStack() },
        onNavigateToChat = { id -> navController.navigate(Screen.Chat.createRoute(id)) },
        onNavigateToRating = { id -> navController.navigate(Screen.Rating.createRoute(id)) }
    )
}

@Composable
fun ratingScreen(navController: NavHostController) {
    val taskId = routeTaskId(navController) ?: return
    // Done moves forward to the Main route with MainSingleTopOptions instead of popping back
    // through the task screens.
    RatingScreen(taskId = taskId, onDone = { navController.navigate(Screen.Main.route, MainSingleTopOptions) })
}
