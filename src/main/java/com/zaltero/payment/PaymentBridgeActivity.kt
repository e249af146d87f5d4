/*
 * Runs one Razorpay checkout for the order named in its launching intent and reports the outcome
 * through PaymentBridgeManager: success is sent as a verify, and an error, a launch exception or a
 * close without a result is sent as a failure. The paymentStarted and resultDelivered flags
 * survive recreation through the saved bundle, so checkout opens only once and each activity chain
 * sends at most one result. While waiting, the activity registers itself as activeBridgeActivity,
 * and onDestroy uses that to tell a real close from a configuration change.
 */
package com.zaltero.payment

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import org.json.JSONObject

class PaymentBridgeActivity : AppCompatActivity(), PaymentResultWithDataListener {

    companion object {
        private const val TAG = "PaymentBridgeActivity"
        const val EXTRA_ORDER_ID = "orderId"
        const val EXTRA_PAYMENT_SESSION_ID = "paymentSessionId"
        const val EXTRA_AMOUNT = "amount"
        const val EXTRA_CONTACT = "contact"
    }

    /**
     * The first two flags are saved and restored, but hasBeenPaused is not, so a recreated
     * instance starts it as false.
     */
    private var paymentStarted = false
    private var resultDelivered = false
    private var hasBeenPaused = false
    private var orderId = ""
    
    private var amount = 0.0
    private var contact = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Preload Razorpay checkout
        Checkout.preload(applicationContext)

        // These are restored before anything reads them, so an instance recreated after rotation
        // or process restore knows checkout already opened and does not open it again.
        paymentStarted = savedInstanceState?.getBoolean("paymentStarted", false) ?: false
        resultDelivered = savedInstanceState?.getBoolean("resultDelivered", false) ?: false

        // Retrieve parameters
        orderId = intent.getStringExtra(EXTRA_ORDER_ID) ?: ""
        amount = intent.getDoubleExtra(EXTRA_AMOUNT, 0.0)
        contact = intent.getStringExtra(EXTRA_CONTACT) ?: "9999999999"

        // Finishing here leaves activeBridgeActivity unset, so onDestroy sends no failure for an
        // order without an id.
        if (orderId.isEmpty()) {
            Log.e(TAG, "Missing orderId, finishing immediately")
            finish()
            return
        }

        // The activity registers before launching because onDestroy compares against this
        // reference. A recreated instance that is still waiting re-registers, so its own onDestroy
        // can report an unexpected close.
        if (!paymentStarted) {
            PaymentBridgeManager.activeBridgeActivity = this
            paymentStarted = true
            launchRazorpay()
        } else if (!resultDelivered) {
            PaymentBridgeManager.activeBridgeActivity = this
        }
    }

    override fun onPause() {
        super.onPause()
        hasBeenPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (hasBeenPaused && paymentStarted && !resultDelivered) {
            Log.i(TAG, "Resumed activity.")
            // Only logs; the activity stays open until a result is delivered.
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("paymentStarted", paymentStarted)
        outState.putBoolean("resultDelivered", resultDelivered)
    }

    private fun launchRazorpay() {
        try {
            val checkout = Checkout()
            checkout.setKeyID("YOUR_RAZORPAY_KEY_ID")

            val options = JSONObject()
            options.put("key", "YOUR_RAZORPAY_KEY_ID")
            options.put("name", "Zaltero")
            options.put("description", "Task Payment")
            options.put("order_id", orderId)
            if (amount > 0) {
                // Converted to the smallest currency unit and rounded, e.g. 250.5 becomes 25050.
                // Amount and currency are sent only when positive.
                options.put("amount", Math.round(amount * 100))
                options.put("currency", "INR")
            }

            val theme = JSONObject()
            theme.put("color", "#3399cc")
            options.put("theme", theme)

            val prefill = JSONObject()
            prefill.put("email", "payer@example.com")
            
            // A leading + is kept as given, and anything else gets +91 in front, so 12345 becomes
            // +9112345.
            val formattedContact = if (contact.startsWith("+")) contact else "+91$contact"
            prefill.put("contact", formattedContact)
            prefill.put("method", "upi")
            options.put("prefill", prefill)

            // Open Razorpay checkout directly from the Activity context
            checkout.open(this, options)

        } catch (e: Exception) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e)
            // A failure while building options or opening checkout goes through the same one-shot
            // path and also finishes the activity.
            deliverFailure(e.message ?: "Failed to start Razorpay checkout")
        }
    }

    override fun onPaymentSuccess(razorpayPaymentID: String?, paymentData: PaymentData?) {
        Log.i(TAG, "onPaymentSuccess: $razorpayPaymentID")
        deliverSuccess(orderId)
    }

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        Log.e(TAG, "onPaymentError: code=$code, response=$response")
        deliverFailure(response ?: "Payment cancelled or failed")
    }

    /**
     * The resultDelivered guard drops any later success, error or close after the first result.
     * The flag is set before finish, so the onDestroy that follows sends no extra failure.
     */
    private fun deliverSuccess(orderId: String) {
        if (!resultDelivered) {
            resultDelivered = true
            PaymentBridgeManager.notifyPaymentVerify(orderId)
            finish()
        }
    }

    private fun deliverFailure(msg: String) {
        if (!resultDelivered) {
            resultDelivered = true
            PaymentBridgeManager.notifyPaymentFailure(msg, orderId)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // On a configuration change the recreated instance takes over, so nothing is cleared or
        // reported. The identity check stops an instance that never registered from clearing the
        // reference of another instance.
        if (!isChangingConfigurations && PaymentBridgeManager.activeBridgeActivity == this) {
            PaymentBridgeManager.activeBridgeActivity = null
            if (!resultDelivered) {
                // If it finishes/destroys without any delivered callback, treat as failure
                PaymentBridgeManager.notifyPaymentFailure("Payment activity closed unexpectedly", orderId)
            }
        }
    }
}
