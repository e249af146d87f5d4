package com.zaltero.payment

/**
 * Callback listener interface to abstract payment results reception.
 */
interface PaymentResultListener {
    /**
     * Invoked when the payment has been successfully completed.
     */
    fun onPaymentVerify(orderId: String)

    /**
     * Invoked if the user cancels payment, encounters an error, or returns without success.
     */
    fun onPaymentFailure(errorMessage: String?, orderId: String)
}
