/*
 * Shows the task detail route to the helper for a 300 task posted by the requester. It checks
 * three ways of joining the task against the backend store. The first is a paid accept behind a
 * payout confirmation, the second a free volunteer sign-up. The third is a counter offer that the
 * requester accepts from the same screen after an account switch.
 */
package com.zaltero.ui.screens

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.eventually
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** A helper opens a posted task: accepts it, volunteers for free, or sends a counter offer the requester accepts. */
@RunWith(AndroidJUnit4::class)
class TaskDetailScreenTest : TaskFlowTest() {

    @Test
    fun helperAcceptsAPaidTaskAfterThePayoutConfirmation() {
        val task = postPaidTask(asRequester(), amount = 300.0)
        val ravi = asHelper()
        show(Screen.TaskDetail.createRoute(task.id))
        waitFor("Collect a parcel")
        click("Accept Task")
        waitFor("YOU WILL EARN")
        // For a 300 task the confirmation offers ₹270, 30 below the price, while the task's escrow
        // afterwards still holds the full 300.
        waitFor("₹270")
        click("Confirm & Accept")
        waitFor("Active Errand")
        // Acceptance reaches the backend asynchronously, so the status is polled before the
        // helpers and escrow are read.
        runBlocking { eventually("the assignment") { server.store.tasks.getValue(task.id).status == "ACCEPTED" } }
        val onServer = server.store.tasks.getValue(task.id)
        // Exactly one helper is assigned, and it is the helper who accepted.
        assertEquals(listOf(ravi.id), onServer.helpers.map { it.userId })
        assertEquals(300.0, onServer.escrow, 0.001)
    }

    @Test
    fun helperVolunteersForFreeOnACommunityTask() {
        val asha = asRequester()
        val task = postPaidTask(asha, amount = 300.0)
        val ravi = asHelper()
        show(Screen.TaskDetail.createRoute(task.id))
        click("Volunteer for Free")
        waitFor("Active Errand")
        // Polls the backend task's volunteer flag, set by the free sign-up.
        runBlocking { eventually("the volunteer") { server.store.tasks.getValue(task.id).volunteer } }
        val onServer = server.store.tasks.getValue(task.id)
        assertEquals(listOf(ravi.id), onServer.helpers.filter { it.free }.map { it.userId })
        // The task's payment drops to 0, and the requester's backend balance then reads the 300
        // that was paid by UPI.
        assertEquals(0.0, onServer.paymentAmount, 0.001)
        assertEquals(300.0, server.store.users.getValue(asha.id).balance, 0.001)
    }

    @Test
    fun counterOfferSentByTheHelperIsAcceptedByTheRequester() {
        val task = postPaidTask(asRequester(), amount = 300.0)
        val ravi = asHelper()
        show(Screen.TaskDetail.createRoute(task.id))
        click("Counter Offer")
        type("Your Proposed Price", "350")
        type("Note to Requester (Optional)", "Heavy parcel, I'll bring my bike")
        click("Send Counter Offer")
        waitFor("Your Offer: ₹350 (Pending Approval)")
        // The offer must be stored on the backend before the account switch, so the requester's
        // screen can load it.
        runBlocking { eventually("the offer") { server.store.tasks.getValue(task.id).offers.any { it.helperId == ravi.id && it.amount == 350.0 } } }

        asRequester()
        open(Screen.TaskDetail.createRoute(task.id))
        waitFor("COUNTER OFFERS FROM HELPERS (1)")
        waitFor("Offered by Ravi")
        click("Accept ₹350")
        waitFor("Active Errand")
        // Waits for the helper's assignment, then checks that the accepted offer set the price to
        // 350 and left no offers pending.
        runBlocking { eventually("the assignment") { server.store.tasks.getValue(task.id).helpers.any { it.userId == ravi.id } } }
        val onServer = server.store.tasks.getValue(task.id)
        assertEquals("ACCEPTED", onServer.status)
        assertEquals(350.0, onServer.paymentAmount, 0.001)
        assertTrue(onServer.offers.isEmpty())
    }
}
