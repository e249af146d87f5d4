/*
 * Holds process-wide payment state: a read-only observable error and the ids of one pending
 * payment. clearPending sets isCallbackReceived before dropping the ids, and startPending resets
 * it.
 */
package com.zaltero.payment

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object PaymentState {
    private val _paymentError = MutableStateFlow<String?>(null)
    val paymentError: StateFlow<String?> = _paymentError

    var pendingTaskId: String? = null
    var pendingOrderId: String? = null
    @Volatile
    var isCallbackReceived: Boolean = false

    fun setPaymentError(error: String?) {
        _paymentError.value = error
    }

    fun startPending(taskId: String, orderId: String) {
        pendingTaskId = taskId
        pendingOrderId = orderId
        isCallbackReceived = false
    }

    fun clearPending() {
        isCallbackReceived = true
        pendingTaskId = null
        pendingOrderId = null
    }
}
