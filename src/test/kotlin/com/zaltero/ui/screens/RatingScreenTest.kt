/*
 * Takes one task to PAYMENT_RELEASED with the shared helpers, then has each side submit the rating
 * screen and checks the rating records on the backend. Setup goes through repositories rather than
 * screens. The helper accepts and progresses the task, then the requester confirms and releases
 * payment after refreshing the task.
 */
package com.zaltero.ui.screens

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.eventually
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.TaskStatus
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** After payment is released the requester rates the helper and the helper rates the requester. */
@RunWith(AndroidJUnit4::class)
class RatingScreenTest : TaskFlowTest() {

    @Test
    fun bothSidesRateWithStarsTagsAndComment() {
        val asha = asRequester()
        val task = postPaidTask(asha)
        val ravi = asHelper()
        acceptAs(ravi, task)
        // progressTo sends every status step up to COMPLETED_BY_HELPER, each confirmed on the
        // backend before the next.
        progressTo(task, TaskStatus.COMPLETED_BY_HELPER)
        asRequester()
        runBlocking {
            // Refreshing first gives the requester's repository the helper's latest status before
            // release is confirmed.
            TaskRepository.instance.refreshTaskById(task.id)
            TaskRepository.instance.confirmAndReleasePayment(task.id)
            eventually("the release") { server.store.tasks.getValue(task.id).status == "PAYMENT_RELEASED" }
        }

        show(Screen.Rating.createRoute(task.id))
        waitFor("How was Ravi's help?")
        compose.onNodeWithContentDescription("4 stars").performClick()
        click("Punctual")
        click("Careful with Items")
        type("Comment (optional)", "Quick and friendly")
        click("Submit Rating")
        waitFor("Main screen")
        runBlocking { eventually("the requester's rating") { server.store.ratings.size == 1 } }
        with(server.store.ratings.single()) {
            // Rater, rated user and stars are compared at once: the requester rates the helper
            // with the 4 stars clicked above.
            assertEquals(listOf(asha.id, ravi.id, 4), listOf(raterId, ratedUserId, stars))
            assertEquals(listOf("Punctual", "Careful with Items"), tags)
            assertEquals("Quick and friendly", comment)
        }

        asHelper()
        // open navigates inside the activity already shown, so after the account switch the rating
        // screen loads again for the helper.
        open(Screen.Rating.createRoute(task.id))
        waitFor("How was working with Asha?")
        click("Submit Rating")
        runBlocking { eventually("the helper's rating") { server.store.ratings.size == 2 } }
        // The helper submitted without touching the stars, so the stored 5 is what the screen
        // sends by default.
        assertEquals(listOf(ravi.id, asha.id, 5), server.store.ratings.last().let { listOf(it.raterId, it.ratedUserId, it.stars) })
    }
}
