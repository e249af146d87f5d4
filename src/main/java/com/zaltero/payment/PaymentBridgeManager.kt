package com.zaltero.payment

import android.util.Log

/**
 * Global singleton that forwards payment results from
 * PaymentBridgeActivity to the registered listener.
 */
object PaymentBridgeManager {
    private const val TAG = "PaymentBridgeManager"

    /**
     * Single slot: registering replaces any earlier listener. Results that arrive while no
     * listener is set are logged and dropped.
     */
    private var listener: PaymentResultListener? = null

    // Reference to the PaymentBridgeActivity that currently runs a payment.
    var activeBridgeActivity: Any? = null

    /**
     * Registers the listener to receive results.
     */
    fun registerListener(listener: PaymentResultListener) {
        this.listener = listener
    }

    /**
     * Unregisters the listener if it is the current one.
     */
    fun unregisterListener(listener: PaymentResultListener) {
        // Identity check so a stale listener unregistering late cannot remove the listener that
        // replaced it.
        if (this.listener === listener) {
            this.listener = null
        }
    }

    /**
     * Invoked when the Razorpay checkout success callback triggers.
     * Forwards the successful result to the currently active listener.
     */
    fun notifyPaymentVerify(orderId: String) {
        Log.i(TAG, "notifyPaymentVerify: orderId=$orderId")

        listener?.onPaymentVerify(orderId)
    }

    /**
     * Invoked when the Razorpay checkout failure/cancel callback triggers.
     * Forwards the failure result to the currently active listener.
     */
    fun notifyPaymentFailure(errorMessage: String?, orderId: String) {
        Log.i(TAG, "notifyPaymentFailure: orderId=$orderId, error=$errorMessage")

        listener?.onPaymentFailure(errorMessage, orderId)
    }
}
