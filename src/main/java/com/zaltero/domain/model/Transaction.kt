/*
 * Serializable record of one money movement, optionally tied to a task, whose defaults fill in
 * status, time and description when they are omitted.
 */
package com.zaltero.domain.model

import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

/**
 * A missing timestamp becomes the current system time in epoch milliseconds when the object is
 * built or decoded.
 */
@Serializable
data class Transaction(
    val id: String,
    val taskId: String? = null,
    val taskTitle: String,
    val amount: Double,
    val type: TransactionType,
    val status: TransactionStatus = TransactionStatus.COMPLETED,
    val payoutUtr: String? = null,
    val upiRef: String? = null,
    val timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    val description: String = ""
)
