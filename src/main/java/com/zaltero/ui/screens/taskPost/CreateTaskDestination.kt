/*
 * Composable body of the create_task route: it shows the task wizard, maps back to popBackStack
 * and passes in an OnTaskCreated callback built from the view model and the controller.
 */
package com.zaltero.ui.screens.taskPost

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zaltero.ui.navigation.OnTaskCreated
import com.zaltero.ui.screens.requester.CreateTaskScreen
import com.zaltero.ui.viewmodel.CreateTaskViewModel

/** The create_task route: the wizard; a posted task opens its active-task screen. */
@Composable
fun createTaskScreen(createTaskVM: CreateTaskViewModel, navController: NavHostController) {
    // The callback is remembered on both keys, so the wizard gets the same object across
    // recompositions.
    CreateTaskScreen(
        viewModel = createTaskVM,
        onBack = { navController.popBackStack() },
        onTaskCreated = remember(createTaskVM, navController) { OnTaskCreated(createTaskVM, navController) }
    )
}
