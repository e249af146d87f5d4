/*
 * Carries the status string a join call returns, decoded with kotlinx.serialization.
 */
package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

/**
 * Status has no default, so decoding fails if it is missing.
 */
@Serializable
data class JoinResponseApiDto(
    val status: String,
)
