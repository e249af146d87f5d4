/*
 * Starts PaymentBridgeActivity on top of the Activity that PaymentActivityProvider last recorded,
 * passing the order, session id, amount and contact as intent extras. It returns nothing, so
 * results arrive only through PaymentBridgeManager's listener. A missing Activity or a start
 * exception is logged and produces no callback.
 */
package com.zaltero.payment

import android.content.Intent
import android.util.Log

class RazorpayLauncher {

    /**
     * Launches the PaymentBridgeActivity to handle Razorpay checkout.
     * amount and contact have defaults.
     */
    fun launchPayment(
        paymentSessionId: String,
        orderId: String,
        amount: Double = 0.0,
        contact: String = "9999999999"
    ) {
        // The reference is weak, so this is null if setActivity was never called or that Activity
        // has been garbage collected.
        val contextActivity = PaymentActivityProvider.activityRef?.get()
        if (contextActivity == null) {
            Log.e("RazorpayLauncher", "Cannot launch payment: Activity context is null")
            return
        }

        try {
            Log.i("RazorpayLauncher", "Starting PaymentBridgeActivity for order: $orderId")
            val intent = Intent(contextActivity, PaymentBridgeActivity::class.java).apply {
                putExtra(PaymentBridgeActivity.EXTRA_ORDER_ID, orderId)
                putExtra(PaymentBridgeActivity.EXTRA_PAYMENT_SESSION_ID, paymentSessionId)
                putExtra(PaymentBridgeActivity.EXTRA_AMOUNT, amount)
                putExtra(PaymentBridgeActivity.EXTRA_CONTACT, contact)
            }
            contextActivity.startActivity(intent)
            // Suppress the transition animation
            contextActivity.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            Log.e("RazorpayLauncher", "Error starting PaymentBridgeActivity: ${e.message}", e)
        }
    }
}
