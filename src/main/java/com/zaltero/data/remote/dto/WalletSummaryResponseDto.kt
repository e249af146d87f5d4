/*
 * Serializable wallet summary that holds money totals as Doubles and a completed-task count as a
 * Long.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WalletSummaryResponseDto(
    val availableBalance: Double,
    val monthlyEarnings: Double,
    val pendingEscrow: Double,
    val completedTasksCount: Long
)
