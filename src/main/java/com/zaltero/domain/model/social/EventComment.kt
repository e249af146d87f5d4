/*
 * Holds one comment on an event as a serializable value, where parentCommentId can link a reply to
 * its parent and replies nests child comments of the same type.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing when decoding, so partial payloads still parse, and
 * replies reuses this same serializer for each nested comment.
 */
@Serializable
data class EventComment(
    val id: String,
    val eventId: String,
    val authorId: String,
    val authorName: String,
    val authorAvatarUrl: String? = null,
    val content: String,
    val parentCommentId: String? = null,
    val likeCount: Int = 0,
    val imageUrls: List<String> = emptyList(),
    val isOrganizerComment: Boolean = false,
    val createdAt: String = "",
    val timeAgo: String = "",
    val replies: List<EventComment> = emptyList()
)
