/*
 * Runs the create-task wizard end to end. fillWizard walks every step of a Pickup & Drop errand up
 * to Submit, and each test then picks direct UPI, the wallet or gateway checkout and checks what
 * the backend store recorded. The gateway test also runs PaymentBridgeActivity with the intent the
 * screen started, listens through PaymentBridgeManager, and calls the order sync endpoint itself.
 * This lets it watch the order move from PENDING to SUCCESS once the backend settles it.
 */
package com.zaltero.ui.screens

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.eventually
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.payment.PaymentBridgeActivity
import com.zaltero.payment.PaymentBridgeManager
import com.zaltero.payment.PaymentResultListener
import com.zaltero.payment.PaymentState
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The create-task wizard and its three ways to pay into escrow. */
@RunWith(AndroidJUnit4::class)
class CreateTaskScreenTest : TaskFlowTest() {

    /** Category, details, pickup, urgency and price of a Pickup & Drop errand, up to the payment selector. */
    private fun fillWizard(title: String, price: String) {
        // Each click waits for its label first, so the steps run in the wizard's order; the bare
        // Next clicks pass steps without entering anything.
        click("Pickup & Drop")
        type("What do you need help with?", title)
        click("Next")
        // Sets the pickup to the GPS fix at dlfMall; the direct UPI test later checks that
        // latitude as pickupLat.
        useCurrentLocation()
        click("Next")
        click("Next")
        click("Today")
        click("Next")
        type("Amount", price)
        click("Next")
        click("Next")
        waitFor("Review your task")
        click("Submit")
    }

    /**
     * single throws unless exactly one backend task has this title, so each test gives its errand
     * a distinct title.
     */
    private fun serverTask(title: String) = server.store.tasks.values.single { it.title == title }

    @Test
    fun wizardPostsTaskPaidByDirectUpi() {
        asRequester()
        show(Screen.CreateTask.route)
        fillWizard("Collect my passport", "300")
        click("Direct UPI transfer")
        type("UTR / transaction reference", "UTR4455667788")
        click("Pay ₹300 & Post Task")
        waitFor("Active Errand")
        waitFor("Collect my passport")
        // The escrow is funded asynchronously after the pay button, so the test polls for it
        // before reading the task's other fields.
        runBlocking { eventually("the escrow") { serverTask("Collect my passport").escrow == 300.0 } }
        val task = serverTask("Collect my passport")
        assertEquals("POSTED", task.status)
        assertEquals("PICKUP_AND_DROP", task.category)
        assertEquals("TODAY", task.urgency)
        // 28.5677 is dlfMall's latitude supplied by useCurrentLocation, compared within 0.0001.
        assertEquals(28.5677, task.pickupLat!!, 0.0001)
        // Exactly one transaction must exist for the task, and it must carry the UTR typed into
        // the form.
        assertEquals("UTR4455667788", server.store.txs.single { it.taskId == task.id }.utr)
    }

    @Test
    fun walletPaysWhenItsBalanceCoversTheTask() {
        val asha = asRequester()
        // A cancelled errand's escrow comes back to the wallet.
        val old = postPaidTask(asha, amount = 400.0)
        // Cancelling the 400 task returns its escrow to the wallet; refreshWallet runs on every
        // retry so availableBalance reflects the backend each time it is checked.
        TaskRepository.instance.cancelTask(old.id, "Plans changed")
        runBlocking { eventually("the refund") { PaymentRepository.instance.refreshWallet(); PaymentRepository.instance.availableBalance.value == 400.0 } }

        show(Screen.CreateTask.route)
        fillWizard("Drop off the keys", "250")
        // The payment step shows the 400 balance, which covers the 250 price, so the wallet option
        // can be chosen.
        waitFor("Available: ₹400")
        choose("Zaltero Wallet")
        click("Pay ₹250 & Post Task")
        waitFor("Active Errand")
        runBlocking { eventually("the wallet escrow") { serverTask("Drop off the keys").escrow == 250.0 } }
        // 400 refunded minus 250 put into escrow leaves 150 in the requester's backend balance.
        assertEquals(150.0, server.store.users.values.single { it.id == asha.id }.balance, 0.001)
    }

    @Test
    fun gatewayCheckoutStaysUnpaidUntilTheOrderIsSettled() {
        asRequester()
        // Clears any order id left by an earlier test, so the wait below can only see this
        // checkout's order.
        PaymentState.clearPending()
        val results = mutableListOf<String>()
        val listener = object : PaymentResultListener {
            override fun onPaymentVerify(orderId: String) { results += "paid" }
            override fun onPaymentFailure(errorMessage: String?, orderId: String) { results += "failed" }
        }
        show(Screen.CreateTask.route)
        fillWizard("Buy a charger", "200")
        click("UPI / Card checkout")
        click("Pay ₹200 & Post Task")
        // Submitting with checkout creates a backend order and records its id as pending; that
        // order must point at this task with the full 200.
        waitUntil { PaymentState.pendingOrderId != null }
        val orderId = PaymentState.pendingOrderId!!
        val order = server.store.orders.getValue(orderId)
        assertEquals(serverTask("Buy a charger").id, order.taskId)
        assertEquals(200.0, order.amount, 0.001)

        // The billing stand-in answers unpaid: the bridge reports a failure and the order stays unpaid.
        val checkout = shadowOf(activity).nextStartedActivity
        assertEquals(orderId, checkout.getStringExtra(PaymentBridgeActivity.EXTRA_ORDER_ID))
        // The listener is registered only around the bridge run and removed in finally, so it is
        // gone even when the bridge throws.
        PaymentBridgeManager.registerListener(listener)
        try {
            // A copy of the launched intent starts the bridge activity, and idling the main looper
            // lets it deliver its result to the listener before the assertions.
            Robolectric.buildActivity(PaymentBridgeActivity::class.java, Intent(checkout)).setup()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            PaymentBridgeManager.unregisterListener(listener)
        }
        // Exactly one callback, a failure, and no verify.
        assertEquals(listOf("failed"), results)
        // Until settled, sync reports PENDING and the task's escrow stays at 0.
        assertTrue(syncOrder(orderId).contains("\"status\":\"PENDING\""))
        assertEquals(0.0, serverTask("Buy a charger").escrow, 0.001)

        // Settled by the gateway (the test's own call): the sync the app makes answers SUCCESS and the escrow is funded.
        assertTrue(server.settleOrder(orderId))
        assertTrue(syncOrder(orderId).contains("\"status\":\"SUCCESS\""))
        assertEquals(200.0, serverTask("Buy a charger").escrow, 0.001)
    }

    /** The order sync MainActivity calls when checkout returns (POST api/v1/payments/{id}/sync). */
    private fun syncOrder(orderId: String): String {
        // Sends the signed-in requester's JWT; reading inputStream performs the request and throws
        // on an error status, which fails the test.
        val call = URL("${server.baseUrl}api/v1/payments/$orderId/sync").openConnection() as HttpURLConnection
        call.requestMethod = "POST"
        call.setRequestProperty("Authorization", "Bearer ${AuthRepository.instance.jwtToken}")
        return call.inputStream.bufferedReader().readText()
    }

    @Test
    fun priceBelowTheMinimumIsRefused() {
        asRequester()
        show(Screen.CreateTask.route)
        click("Pickup & Drop")
        type("What do you need help with?", "Post a letter")
        click("Next")
        useCurrentLocation()
        // Passes the steps between location and price untouched, as fillWizard's bare Next clicks
        // do.
        repeat(3) { click("Next") }
        type("Amount", "30")
        click("Next")
        // 30 is below the ₹50 minimum named in the error, so Next keeps the wizard on the price
        // step.
        waitFor("Please offer a valid amount (min ₹50)")
        compose.onNode(hasText("What will you pay?")).assertExists()
        // No task reaches the backend because Submit is never reached.
        assertEquals(0, server.store.tasks.size)
    }
}
