package com.zaltero.ui.screens.taskPost

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zaltero.ui.navigation.CreatePostDestination

/**
 * The create_post route: the news/event form of CreatePostDestination, shown in an
 * AnimatedContent so its content gets the scope it is written for.
 */
@Composable
fun createPostScreen(navController: NavHostController) {
    val destination = remember(navController) { CreatePostDestination(navController) }
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    AnimatedContent(targetState = entry, label = "create_post") { destination.content(this, it) }
}
