/*
 * Request body reporting a user by category and details; the task id is optional.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SafetyReportRequestDto(
    val taskId: String? = null,
    val reportedUserId: String,
    val category: String,
    val details: String
)
