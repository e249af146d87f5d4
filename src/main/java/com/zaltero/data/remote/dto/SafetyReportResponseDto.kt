/*
 * Holds one safety report's fields as plain strings for kotlinx.serialization to encode and
 * decode.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Keys with null defaults may be absent, but decoding fails if any other key is missing.
 */
@Serializable
data class SafetyReportResponseDto(
    val id: String,
    val taskId: String? = null,
    val reportingUserId: String,
    val reportedUserId: String,
    val category: String,
    val details: String,
    val status: String,
    val resolutionNotes: String? = null,
    val createdAt: String? = null
)
