package com.zaltero.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaltero.ui.screens.social.CreatePostScreen

internal class CreatePostDestination(
    private val navController: NavHostController
) {
    /**
     * Popping before navigating means Back from the event detail goes to the screen beneath the
     * form, not to the form itself.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { _ ->
        CreatePostScreen(
            onBackClick = { navController.popBackStack() },
            onPostCreated = { eventId ->
                // Remove the create screen from the back stack
                navController.popBackStack()
                // Open the event detail screen as its creator
                navController.navigate(Screen.EventDetail.createRoute(eventId, newlyCreated = true))
            }
        )
    }
}
