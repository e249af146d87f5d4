/*
 * Serializable report against a user; taskId is optional, and reportedUserRole defaults to
 * "PROVIDER" when no value is given.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserReportRequestDto(
    val reportedUserId: String,
    val taskId: String? = null,
    val reason: String,
    val reportedUserRole: String = "PROVIDER"
)
