package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

/**
 * Name, avatar and message default to null, so their keys may be absent; status stays an unchecked
 * string.
 */
@Serializable
data class JoinRequestApiDto(
    val id: String,
    val eventId: String,
    val userId: String,
    val userName: String? = null,
    val userAvatarUrl: String? = null,
    val status: String,
    val message: String? = null,
)
