/*
 * Drives the tasks tab in Compose UI tests, mostly as a helper looking at tasks that a requester
 * posted around a GPS fix the test sets. Each test builds its data with the base class helpers
 * signedIn, post, accept, cancel and gpsAt, then shows the main screen. It checks both the visible
 * cards and the feed view model's state in feedVM, which ties each UI action to the filter or view
 * mode it sets. The configured screen size keeps every card of a test on screen, so shown can
 * check presence by text without scrolling.
 */
package com.zaltero.ui.screens.main

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.repository.TaskFilter
import com.zaltero.data.repository.TaskSortOption
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskUrgency
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The tasks tab: nearby tasks around the device's GPS fix, search, chips, filter sheet, map, my tasks. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2400dp") // tall enough to show every card of a test
class TasksTabTest : MainTabTest() {
    /**
     * Asha posts four tasks and Ravi then signs in as a helper, so the feed is seen by someone
     * other than the poster. Only the parcel gets its own location; waiting for it shows the list
     * has loaded.
     */
    private fun nearbyAsHelper() {
        val asha = signedIn("+919800000001", "Asha")
        post(asha, "Buy milk and bread", TaskCategory.GROCERY_SHOPPING, 150.0)
        post(asha, "Courier the lease papers", TaskCategory.DOCUMENTS, 400.0, TaskUrgency.TODAY)
        post(asha, "Carry a sofa upstairs", TaskCategory.MOVING_CARRYING, 900.0, TaskUrgency.SCHEDULED)
        post(asha, "Return a parcel", TaskCategory.RETURNS, 500.0, at = Location(name = "Sector 62", address = "Sector 62, Noida", latitude = 28.5950, longitude = 77.3400))
        signedIn("+919800000002", "Ravi", UserRole.HELPER)
        gpsAt(28.5677, 77.3211)
        showMain()
        compose.onNodeWithText("Tasks").performClick()
        waitForText("Return a parcel")
    }

    /**
     * True when at least one node has exactly this text. Fetching nodes does not fail on none,
     * unlike assertExists.
     */
    private fun shown(title: String) = compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun seesNearbyTasksSearchesAndPicksACategory() {
        nearbyAsHelper()
        assertTrue(shown("Buy milk and bread") && shown("Courier the lease papers"))

        // The first node that accepts text input is the search field.
        compose.onNode(hasSetTextAction()).performTextInput("milk")
        waitFor { !shown("Courier the lease papers") }
        assertTrue(shown("Buy milk and bread"))
        assertEquals("milk", feedVM.filter.value.searchQuery)

        compose.onNode(hasSetTextAction()).performTextClearance()
        // The category chips are brought into view first. Index 0 picks the first match, as
        // "Documents" can appear on more than one node.
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("Documents"))
        compose.onAllNodesWithText("Documents")[0].performClick()
        waitFor { !shown("Buy milk and bread") }
        assertTrue(shown("Courier the lease papers"))
        assertEquals(TaskCategory.DOCUMENTS, feedVM.filter.value.category)
    }

    @Test
    fun filterSheetLimitsDistancePayAndUrgencyAndSorts() {
        nearbyAsHelper()
        compose.onNodeWithContentDescription("Filter").performClick()
        waitForText("Filters")
        compose.onAllNodes(hasText("Within", substring = true))[0].assertExists()
        // Sliders are found by their SetProgress action. The filter assertion below shows index 0
        // sets the distance in km and index 1 the minimum payout.
        val sliders = compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // 2 km leaves out the parcel at Sector 62, and a ₹300 minimum leaves out the ₹150 milk
        // task.
        sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(2f) }
        sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(300f) }
        compose.onNodeWithText("Highest Paying").performClick()
        compose.onNodeWithText("Apply").performClick()

        waitFor { !shown("Buy milk and bread") && !shown("Return a parcel") }
        val sofa = compose.onNodeWithText("Carry a sofa upstairs").fetchSemanticsNode().positionInRoot.y
        val papers = compose.onNodeWithText("Courier the lease papers").fetchSemanticsNode().positionInRoot.y
        // Highest Paying puts the ₹900 sofa above the ₹400 papers, compared by vertical position
        // in the root.
        assertTrue(sofa < papers)
        // The whole filter is compared, so every field other than these three must still hold
        // TaskFilter's defaults.
        assertEquals(TaskFilter(maxDistanceKm = 2.0, minPayout = 300.0, sortBy = TaskSortOption.HIGHEST_PAYING), feedVM.filter.value)

        compose.onNodeWithContentDescription("Filter").performClick()
        // Limiting urgency to Today drops the SCHEDULED sofa.
        compose.onNodeWithText("Today").performClick()
        compose.onNodeWithText("Apply").performClick()
        waitFor { !shown("Carry a sofa upstairs") }
        assertEquals(TaskUrgency.TODAY, feedVM.filter.value.urgency)
    }

    @Test
    fun switchesBetweenListAndMap() {
        nearbyAsHelper()
        compose.onNodeWithContentDescription("Toggle Map").performClick()
        // The count of 4 covers every posted task, the distant parcel included.
        waitForText("Map View • 4 Tasks Nearby")
        assertTrue(feedVM.isMapView.value)
        compose.onNodeWithContentDescription("Toggle Map").performClick()
        waitFor { !shown("Map View • 4 Tasks Nearby") }
        assertTrue(shown("Buy milk and bread") && shown("Return a parcel"))
    }

    @Test
    fun myPostedAcceptedAndHistoryTasksOpenTheirScreens() {
        val asha = signedIn("+919800000001", "Asha")
        post(asha, "Buy milk and bread", TaskCategory.GROCERY_SHOPPING, 150.0)
        val papers = post(asha, "Courier the lease papers", TaskCategory.DOCUMENTS, 400.0)
        val old = post(asha, "Old errand", TaskCategory.OTHER, 100.0)
        // Cancelling moves the old errand to History and Ravi accepts the papers. Asha then signs
        // in again as requester and becomes the current user: all three tasks are hers and she has
        // accepted none.
        cancel(old)
        accept(papers, signedIn("+919800000002", "Ravi", UserRole.HELPER))
        signedIn("+919800000001", "Asha", UserRole.REQUESTER)
        showMain()
        compose.onNodeWithText("Tasks").performClick()
        compose.onNodeWithText("My Posted Tasks", substring = true).performClick()
        waitForText("Posted (3)")
        compose.onNodeWithText("Accepted (0)").assertExists()
        compose.onNodeWithText("History (1)").performClick()
        // History holds only the cancelled errand, so the open milk task disappears.
        waitFor { !shown("Buy milk and bread") }
        // A finished task opens its details
        compose.onNodeWithText("Old errand").performClick()
        waitFor { route == Screen.TaskDetail.route }
        assertEquals(old.id, nav.currentBackStackEntry?.arguments?.getString("taskId"))

        // The requester's own open and accepted tasks open the active-task screen
        compose.runOnUiThread { nav.popBackStack() }
        // Back on the list, the Posted tab is picked again before the accepted task is opened.
        compose.onNodeWithText("Posted (3)").performClick()
        compose.onNodeWithText("Courier the lease papers").performClick()
        waitFor { route == Screen.ActiveTask.route }
        assertEquals(papers.id, nav.currentBackStackEntry?.arguments?.getString("taskId"))
    }
}
