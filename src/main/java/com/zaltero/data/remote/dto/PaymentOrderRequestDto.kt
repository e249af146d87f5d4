/*
 * Serializable request carrying task id, amount, and customer id and phone.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentOrderRequestDto(
    val taskId: String,
    val amount: Double,
    val customerId: String,
    val customerPhone: String
)
