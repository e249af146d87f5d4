/*
 * Checks the activity tab from start to end. Asha posts three tasks and cancels one. A helper
 * accepts the other two and completes one of them, so each status tab holds one distinct card.
 * Asha signs in again as requester before showMain, so the shell shows her view.
 */
package com.zaltero.ui.screens.main

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The activity tab: the user's tasks in progress, completed and cancelled, each opening its screen. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2400dp") // tall enough to show every card of a test
class ActivityTabTest : MainTabTest() {
    /**
     * Returns false instead of failing when nothing matches, so it works inside waitFor and
     * assertTrue.
     */
    private fun shown(title: String) = compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun showsTasksByStatusAndOpensThem() {
        val asha = signedIn("+919800000001", "Asha")
        val running = post(asha, "Buy milk and bread", TaskCategory.GROCERY_SHOPPING, 150.0)
        val done = post(asha, "Courier the lease papers", TaskCategory.DOCUMENTS, 400.0)
        val dropped = post(asha, "Old errand", TaskCategory.OTHER, 100.0)
        cancel(dropped)
        val ravi = signedIn("+919800000002", "Ravi", UserRole.HELPER)
        accept(running, ravi)
        // Moved on to COMPLETED_BY_HELPER, which puts this task under Completed.
        accept(done, ravi, then = TaskStatus.COMPLETED_BY_HELPER)
        signedIn("+919800000001", "Asha", UserRole.REQUESTER)
        showMain()

        compose.onNodeWithText("Activity").performClick()
        waitForText("Buy milk and bread")
        compose.onNodeWithText("Completed", substring = true).performClick()
        // Waits for the in-progress card to go rather than for the completed one to come, so the
        // tab switch is known to have happened.
        waitFor { !shown("Buy milk and bread") }
        assertTrue(shown("Courier the lease papers"))
        compose.onNodeWithText("Cancelled", substring = true).performClick()
        waitForText("Old errand")
        compose.onNodeWithText("Old errand").performClick()
        waitFor { route == Screen.TaskDetail.route }
        // A cancelled task opens TaskDetail, carrying its own id.
        assertEquals(dropped.id, nav.currentBackStackEntry?.arguments?.getString("taskId"))

        // Goes back to Main on the UI thread, where the NavController has to be changed.
        compose.runOnUiThread { nav.popBackStack() }
        compose.onNodeWithText("In Progress", substring = true).performClick()
        compose.onNodeWithText("Buy milk and bread").performClick()
        // A task in progress opens ActiveTask instead.
        waitFor { route == Screen.ActiveTask.route }
        assertEquals(running.id, nav.currentBackStackEntry?.arguments?.getString("taskId"))
    }
}
