/*
 * Routes a create-post click by login state: a signed-out user gets a toast and is sent to login,
 * while a signed-in user opens post creation.
 */
package com.zaltero.ui.navigation

import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform

class CreatePostClickHandler(
    private val authRepo: AuthRepository,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        if (authRepo.currentUser.value == null) {
            ZalteroPlatform.showToast("Please log in to post")
            navController.navigate(Screen.Login.route)
        } else {
            navController.navigate(Screen.CreatePost.route)
        }
    }
}
