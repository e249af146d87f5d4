/*
 * Drives the active task screen through the shared task flow helpers, switching between requester
 * and helper and tapping visible labels, then checks the server's store for the result. It covers
 * a helper taking an errand through each step to completion and payment release. It also covers a
 * requester cancelling before and after acceptance, a helper dropping out, and a requester locking
 * a team short of its full size.
 */
package com.zaltero.ui.screens

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.eventually
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TransactionType
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The errand in progress: the helper advances it, the requester confirms and releases, cancels, or locks a partial team. */
@RunWith(AndroidJUnit4::class)
class ActiveTaskScreenTest : TaskFlowTest() {
    /**
     * getValue throws if the server has no task with this id.
     */
    private fun serverStatus(id: String) = server.store.tasks.getValue(id).status

    @Test
    fun helperAdvancesAndRequesterConfirmsAndReleasesPayment() {
        val task = postPaidTask(asRequester(), amount = 300.0)
        val ravi = asHelper()
        acceptAs(ravi, task)
        show(Screen.ActiveTask.createRoute(task.id))
        listOf(
            "Start Heading to Pickup" to "HELPER_EN_ROUTE_TO_PICKUP", "Arrived at Pickup" to "ARRIVED_AT_PICKUP",
            "Mark Item Picked Up" to "PICKED_UP", "Delivering to Destination" to "IN_TRANSIT",
            "Arrived at Destination" to "ARRIVED_AT_DESTINATION", "Mark as Completed" to "COMPLETED_BY_HELPER",
        ).forEach { (action, status) ->
            click(action)
            // Waits for the server to record each step before the next tap, keeping the steps in
            // their order.
            runBlocking { eventually(status) { serverStatus(task.id) == status } }
        }
        waitFor("Waiting for Requester Confirmation...")

        asRequester()
        open(Screen.ActiveTask.createRoute(task.id))
        click("Confirm & Release ₹300")
        waitFor("How was Ravi's help?")
        runBlocking { eventually("the release") { serverStatus(task.id) == "PAYMENT_RELEASED" } }
        // Of the 300 released, 270 reaches the helper with a 10% fee kept, and nothing stays in
        // escrow.
        assertEquals(270.0, server.store.users.getValue(ravi.id).balance, 0.001)
        assertEquals(0.0, server.store.tasks.getValue(task.id).escrow, 0.001)
    }

    @Test
    fun requesterCancelsAndTheEscrowIsRefunded() {
        val asha = asRequester()
        val task = postPaidTask(asha, amount = 300.0)
        show(Screen.ActiveTask.createRoute(task.id))
        click("Cancel Task & Request Out-of-Pocket")
        waitFor("Cancel this task?")
        choose("Found another way")
        click("Cancel Task")
        waitFor("Main screen")
        runBlocking { eventually("the cancellation") { serverStatus(task.id) == "CANCELLED" } }
        assertEquals("Found another way", server.store.tasks.getValue(task.id).cancelReason)
        // Cancelled before any helper accepted, the whole 300 returns to the requester's balance.
        assertEquals(300.0, server.store.users.getValue(asha.id).balance, 0.001)
    }

    @Test
    fun requesterCancelsAfterAcceptanceAndHalfTheEscrowIsRefunded() {
        val asha = asRequester()
        val task = postPaidTask(asha, amount = 200.0)
        acceptAs(asHelper(), task)
        asRequester()
        show(Screen.ActiveTask.createRoute(task.id))
        click("Cancel Task & Request Out-of-Pocket")
        waitFor("Late cancellation: 50% of the escrow is refunded and 1 strike is recorded.")
        click("Cancel Task")
        waitFor("Main screen")
        runBlocking { eventually("the cancellation") { serverStatus(task.id) == "CANCELLED" } }
        // After acceptance only half the 200 escrow, 100, is refunded, both on the server and in
        // the local refund transaction.
        assertEquals(100.0, server.store.users.getValue(asha.id).balance, 0.001)
        assertEquals(100.0, PaymentRepository.instance.transactions.value.first { it.taskId == task.id && it.type == TransactionType.REFUND }.amount, 0.001)
    }

    @Test
    fun helperDropsOutAndTheTaskReopens() {
        val task = postPaidTask(asRequester(), amount = 300.0)
        val ravi = asHelper()
        acceptAs(ravi, task)
        show(Screen.ActiveTask.createRoute(task.id))
        click("Give Up")
        waitFor("Drop this errand?")
        choose("Vehicle or travel issue")
        click("Drop Errand")
        waitFor("Main screen")
        runBlocking { eventually("the drop") { serverStatus(task.id) == "POSTED" } }
        val onServer = server.store.tasks.getValue(task.id)
        // Dropping out removes the helper and puts the task back to POSTED with the chosen reason.
        assertTrue(onServer.helpers.isEmpty())
        assertEquals("Vehicle or travel issue", onServer.cancelReason)
    }

    @Test
    fun requesterLocksAPartialTeam() {
        val asha = asRequester()
        val task = postPaidTask(asha, amount = 600.0, helpers = 2, category = TaskCategory.MOVING_CARRYING)
        acceptAs(asHelper(), task)
        asRequester()
        show(Screen.ActiveTask.createRoute(task.id))
        // One of two helpers has joined, so the lock offers a team of 1.
        waitFor("1 of 2 Helpers Joined")
        click("Lock Team of 1 Helpers")
        waitFor("Lock your team now?")
        click("Lock Team")
        runBlocking { eventually("the locked team") { serverStatus(task.id) == "ACCEPTED" } }
        val onServer = server.store.tasks.getValue(task.id)
        assertEquals(1, onServer.helpersNeeded)
        // Locking at one helper halves the 600 task: 300 stays as the payment and 300 returns to
        // the requester's balance.
        assertEquals(300.0, onServer.paymentAmount, 0.001)
        assertEquals(300.0, server.store.users.getValue(asha.id).balance, 0.001)
    }
}
