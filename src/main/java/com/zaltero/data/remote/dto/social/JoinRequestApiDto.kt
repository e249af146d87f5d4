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
) {
    /** The names the organizer's request list shows: the requester's name and avatar. */
    val fullName: String get() = userName.orEmpty()
    val username: String get() = userName.orEmpty()
    val profilePictureUrl: String? get() = userAvatarUrl
}
