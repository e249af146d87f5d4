/*
 * Handles a task category pick by checking login and then selfie verification status before it
 * opens the create-task form, reset with the chosen category.
 */
package com.zaltero.ui.navigation

import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.TaskCategory
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.viewmodel.CreateTaskViewModel

class TaskCategorySelectedHandler(
    private val authRepo: AuthRepository,
    private val navController: NavHostController,
    private val createTaskViewModel: CreateTaskViewModel
) : (TaskCategory?) -> Unit {
    override fun invoke(category: TaskCategory?) {
        val currentUser = authRepo.currentUser.value
        if (currentUser == null) {
            ZalteroPlatform.showToast("Please log in to create a task")
            navController.navigate(Screen.Login.route)
            // The early return means the status checks below never see a null user.
            return
        }
        
        // Only these two exact status strings block task creation, and any other value falls
        // through to the form.
        if (currentUser.verificationStatus == "UNVERIFIED") {
            // User MUST complete selfie before creating tasks
            navController.navigate(Screen.SelfieVerification.route)
        } else if (currentUser.verificationStatus == "PENDING_VERIFICATION") {
            ZalteroPlatform.showToast("Your selfie is pending verification!")
        } else {
            // The reset runs before navigating, so the form opens holding the picked category,
            // which may be null.
            createTaskViewModel.resetForm(category)
            navController.navigate(Screen.CreateTask.route)
        }
    }
}
