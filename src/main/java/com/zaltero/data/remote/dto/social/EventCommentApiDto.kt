package com.zaltero.data.remote.dto.social

import com.zaltero.domain.model.social.EventComment
import kotlinx.serialization.Serializable

/**
 * API response model for Event Comment
 */
@Serializable
data class EventCommentApiDto(
    val id: String,
    val eventId: String,
    val authorId: String,
    val authorName: String,
    val authorAvatarUrl: String? = null,
    val content: String,
    val parentCommentId: String? = null,
    val likeCount: Int = 0,
    val imageUrls: List<String>? = emptyList(),
    val isOrganizerComment: Boolean = false,
    val createdAt: String? = "",
    val timeAgo: String? = "",
    val replies: List<EventCommentApiDto>? = emptyList()
) {
    /**
     * Convert API DTO to Domain Entity
     */
    fun toDomain(): EventComment {
        // Only null triggers each fallback: null imageUrls or replies become empty lists, null
        // createdAt becomes "", and null timeAgo becomes "just now", while an empty timeAgo string
        // passes through unchanged. Replies convert recursively, so a thread of any depth maps
        // completely.
        return EventComment(
            id = id,
            eventId = eventId,
            authorId = authorId,
            authorName = authorName,
            authorAvatarUrl = authorAvatarUrl,
            content = content,
            parentCommentId = parentCommentId,
            likeCount = likeCount,
            imageUrls = imageUrls ?: emptyList(),
            isOrganizerComment = isOrganizerComment,
            createdAt = createdAt ?: "",
            timeAgo = timeAgo ?: "just now",
            replies = replies?.map { it.toDomain() } ?: emptyList()
        )
    }
}
