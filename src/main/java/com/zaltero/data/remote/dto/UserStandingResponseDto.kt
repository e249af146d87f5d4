/*
 * Holds a user's penalty count, reset timing, disable state and penalty list, decoded from remote
 * data by kotlinx.serialization.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only the nullable fields default to null and may be missing; decoding fails if any other field
 * is absent.
 */
@Serializable
data class UserStandingResponseDto(
    val penaltyCount: Int,
    val penaltyResetAt: Long? = null,
    val daysUntilReset: Int,
    val themeTone: String,
    val isDisabled: Boolean,
    val disabledUntil: Long? = null,
    val disabledReason: String? = null,
    val penalties: List<UserPenaltyDto>? = null,
)
