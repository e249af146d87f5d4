/*
 * All fields default to null, so a reply missing any key still deserializes.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentOrderResponseDto(
    val paymentSessionId: String? = null,
    val orderId: String? = null,
    val status: String? = null
)
