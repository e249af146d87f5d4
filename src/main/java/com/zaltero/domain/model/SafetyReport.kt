/*
 * Holds one serializable report from reportingUserId about reportedUserId, with taskId optional. A
 * missing timestamp becomes the epoch milliseconds at construction, and a missing status becomes
 * "Under Review".
 */
package com.zaltero.domain.model

import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

@Serializable
data class SafetyReport(
    val id: String,
    val taskId: String? = null,
    val reportedUserId: String,
    val reportingUserId: String,
    val category: ReportCategory,
    val details: String,
    val timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    val status: String = "Under Review"
)
