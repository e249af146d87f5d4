package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Payment config for UPI payments.
 */
@Serializable
data class PaymentConfigResponseDto(
    val upiId: String,
    val payeeName: String,
    val isMerchant: Boolean = false,
    val note: String? = null,
)
