/*
 * Runs the payment bridge activity under Robolectric for two checkouts and records what the
 * registered payment listener receives. A checkout that was not approved ends in a failure, and
 * one approved beforehand ends in verify. Each must finish its activity and report exactly once.
 */
package com.zaltero.payment

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.razorpay.Checkout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Escrow checkout: the bridge activity hands the gateway's answer to the payment listener once. */
@RunWith(AndroidJUnit4::class)
class PaymentBridgeTest {
    private val results = mutableListOf<String>()
    private val listener = object : PaymentResultListener {
        override fun onPaymentVerify(orderId: String) { results += "paid:$orderId" }
        override fun onPaymentFailure(errorMessage: String?, orderId: String) { results += "failed:$orderId" }
    }

    private fun pay(orderId: String) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PaymentBridgeActivity::class.java)
            .putExtra(PaymentBridgeActivity.EXTRA_ORDER_ID, orderId)
            .putExtra(PaymentBridgeActivity.EXTRA_AMOUNT, 250.0)
        val controller = Robolectric.buildActivity(PaymentBridgeActivity::class.java, intent).setup()
        // Idling the main looper lets the checkout's answer reach the listener before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, controller.get().isFinishing)
        controller.destroy()
    }

    @Test
    fun unpaidCheckoutReportsFailureAndApprovedOneReportsVerifyOnce() {
        PaymentBridgeManager.registerListener(listener)
        try {
            pay("order_1")
            Checkout.approveNextPayment("pay_2")
            pay("order_2")
        } finally {
            // Unregistered in finally so a failed checkout leaves no listener on the shared
            // manager for later tests.
            PaymentBridgeManager.unregisterListener(listener)
        }
        assertEquals(listOf("failed:order_1", "paid:order_2"), results)
    }
}
