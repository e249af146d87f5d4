/*
 * Carries one wallet transaction decoded by kotlinx.serialization, keeping type and status as raw
 * strings.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Absent nullable fields default to null; a missing id, userId, amount, type or status makes
 * decoding fail.
 */
@Serializable
data class WalletTransactionResponseDto(
    val id: String,
    val userId: String,
    val taskId: String? = null,
    val taskTitle: String? = null,
    val amount: Double,
    val type: String,
    val status: String,
    val description: String? = null,
    val upiId: String? = null,
    val payoutUtr: String? = null,
    val payoutStatus: String? = null,
    val createdAt: String? = null
)
