package com.zaltero.ui.screens.events

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.screens.social.EventDetailScreen

/**
 * Destination of `event_detail/{eventId}?newlyCreated=..&action=..`: reads the route's arguments
 * from the entry shown when it opens, and opens the event chat on the Chat route.
 */
@Composable
fun eventDetailScreen(navController: NavHostController) {
    val arguments = remember { navController.currentBackStackEntry?.arguments }
    val eventId = arguments?.getString("eventId") ?: return
    EventDetailScreen(
        eventId = eventId,
        newlyCreated = arguments.getBoolean("newlyCreated", false),
        action = arguments.getString("action"),
        onBack = { navController.popBackStack() },
        onChatClick = { chatId -> navController.navigate(Screen.Chat.createRoute(chatId)) },
    )
}
