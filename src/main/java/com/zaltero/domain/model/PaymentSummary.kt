package com.zaltero.domain.model

import kotlinx.serialization.Serializable

/**
 * A payload without isEscrowHeld decodes with it set to true.
 */
@Serializable
data class PaymentSummary(
    val taskAmount: Double,         // Full amount (before fee)
    val platformFee: Double,        // Service fee
    val helperEarnings: Double,     // What helper receives
    val isEscrowHeld: Boolean = true
)
