/*
 * Opens the event-detail screen, with the given event id built into its route by createRoute.
 */
package com.zaltero.ui.navigation

import androidx.navigation.NavHostController

class OpenEventDetail(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(eventId: String) {
        navController.navigate(Screen.EventDetail.createRoute(eventId))
    }
}
