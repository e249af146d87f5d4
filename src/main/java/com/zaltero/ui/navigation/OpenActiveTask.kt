/*
 * Opens the active-task screen, with the given task id built into its route.
 */
package com.zaltero.ui.navigation

import androidx.navigation.NavHostController

class OpenActiveTask(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(taskId: String) {
        navController.navigate(Screen.ActiveTask.createRoute(taskId))
    }
}
