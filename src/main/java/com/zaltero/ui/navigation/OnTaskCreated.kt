package com.zaltero.ui.navigation

import androidx.navigation.NavHostController
import com.zaltero.ui.viewmodel.CreateTaskViewModel

/** Called when a new task is created — navigates to ActiveTask. */
internal fun OnTaskCreated(
    createTaskViewModel: CreateTaskViewModel,
    navController: NavHostController
): (String) -> Unit = { newTaskId ->
    createTaskViewModel.resetForm()
    navController.navigate(
        Screen.ActiveTask.createRoute(newTaskId),
        MainSingleTopOptions
    )
}
