/*
 * Holds one penalty record for a user, decoded and encoded with kotlinx.serialization.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only id, penaltyType and reason are required when decoding; other keys may be missing and become
 * null.
 */
@Serializable
data class UserPenaltyDto(
    val id: String,
    val userId: String? = null,
    val taskId: String? = null,
    val penaltyType: String,
    val reason: String,
    val strikeNumber: Int? = null,
    val createdAt: String? = null
)
