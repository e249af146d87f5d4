package com.zaltero.ui.screens.taskFeed

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.navigation.MainDestination
import com.zaltero.ui.viewmodel.CreateTaskViewModel
import com.zaltero.ui.viewmodel.MainViewModel
import com.zaltero.ui.viewmodel.TaskFeedViewModel

/**
 * Content of the Main route: the tabbed shell, with every navigation callback wired by
 * MainDestination, shown in an AnimatedContent so its content gets the scope it is written for.
 */
@Composable
fun mainScreen(
    mainVM: MainViewModel,
    taskFeedVM: TaskFeedViewModel,
    authRepo: AuthRepository,
    navController: NavHostController,
    createTaskVM: CreateTaskViewModel,
) {
    val destination = remember(mainVM, taskFeedVM, authRepo, navController, createTaskVM) {
        MainDestination(mainVM, taskFeedVM, authRepo, navController, createTaskVM)
    }
    // The entry the route opened with, kept: the shell's state must not restart when later
    // destinations become current.
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    AnimatedContent(targetState = entry, label = "main") { destination.content(this, it) }
}
