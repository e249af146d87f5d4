// Stand-in for the Razorpay Checkout SDK (com.razorpay), which cannot be had here. It is a billing
// service that answers unpaid: open() reports onPaymentError (code PAYMENT_CANCELLED) to the
// activity, which must implement PaymentResultWithDataListener. Only a test's own call to
// Checkout.approveNextPayment() makes the next open() report onPaymentSuccess instead.
// Results are delivered on the main thread after open() returns, as the SDK does.
package com.razorpay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class PaymentData(val orderId: String?, val paymentId: String?)

interface PaymentResultWithDataListener {
    fun onPaymentSuccess(razorpayPaymentID: String?, paymentData: PaymentData?)
    fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?)
}

class Checkout {
    private var keyId: String? = null

    fun setKeyID(keyId: String) { this.keyId = keyId }

    fun open(activity: Activity, options: JSONObject) {
        val listener = activity as? PaymentResultWithDataListener
            ?: throw IllegalArgumentException("Activity must implement PaymentResultWithDataListener")
        val orderId = options.optString("order_id").ifEmpty { null }
        val approved = synchronized(Checkout) { approvals.removeFirstOrNull() }
        Handler(Looper.getMainLooper()).post {
            if (approved != null) {
                listener.onPaymentSuccess(approved, PaymentData(orderId, approved))
            } else {
                listener.onPaymentError(PAYMENT_CANCELLED, "Payment not completed", PaymentData(orderId, null))
            }
        }
    }

    companion object {
        const val PAYMENT_CANCELLED = 0
        private val approvals = ArrayDeque<String>()

        @JvmStatic fun preload(context: Context) {}

        /** For tests only: the next open() succeeds with this payment id. */
        @JvmStatic fun approveNextPayment(paymentId: String) { synchronized(Checkout) { approvals.addLast(paymentId) } }
    }
}
