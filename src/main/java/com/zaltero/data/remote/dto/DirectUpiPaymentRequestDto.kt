/*
 * Serializable UPI payment record: task ID, amount and UTR number are required, and the other
 * fields default to null.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DirectUpiPaymentRequestDto(
    val taskId: String,
    val taskTitle: String? = null,
    val amount: Double,
    val utrNumber: String,
    val payerPhone: String? = null,
    val upiApp: String? = null,
    val rawResponse: String? = null
)
