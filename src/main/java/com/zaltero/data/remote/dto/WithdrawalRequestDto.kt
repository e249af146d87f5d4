package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

// ---------------------------------------------------------------------------
// Withdrawal — outbound request
// ---------------------------------------------------------------------------

@Serializable
data class WithdrawalRequestDto(
    val amount: Double,
    val upiId: String?,
)
