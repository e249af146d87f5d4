package com.zaltero.data.remote.dto.social

import com.zaltero.domain.model.social.SocialPost
import com.zaltero.domain.model.social.SocialPostType
import kotlinx.serialization.Serializable

/**
 * Social feed post response.
 */
@Serializable
data class SocialPostApiDto(
    val id: String,
    val authorId: String = "",
    val authorName: String = "",
    val authorAvatarUrl: String? = null,
    val eventId: String? = null,
    val occurrenceId: String? = null,
    val postType: String = "NEWS",
    val content: String = "",
    val imageUrls: List<String> = emptyList(),
    val videoUrl: String? = null,
    val hashtags: List<String> = emptyList(),
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val viewCount: Int = 0,
    val isLikedByMe: Boolean = false,
    val isPropagatedByMe: Boolean = false,
    val eventStatus: String? = null,
    val timeAgo: String = "",
    val createdAt: String = "",
    val distanceKm: Double? = null,
) {
    /**
     * Post type matches only when the string equals an enum entry's name exactly, case included.
     * Any string with no such entry, including the "NEWS" default itself when no entry has that
     * name, falls back to SocialPostType.NEWS rather than failing.
     */
    fun toDomain(): SocialPost = SocialPost(
        id = id,
        authorId = authorId,
        authorName = authorName,
        authorAvatarUrl = authorAvatarUrl,
        eventId = eventId,
        occurrenceId = occurrenceId,
        postType = SocialPostType.entries.find { it.name == postType } ?: SocialPostType.NEWS,
        content = content,
        imageUrls = imageUrls,
        videoUrl = videoUrl,
        hashtags = hashtags,
        latitude = latitude,
        longitude = longitude,
        locationName = locationName,
        likeCount = likeCount,
        commentCount = commentCount,
        viewCount = viewCount,
        isLikedByMe = isLikedByMe,
        isPropagatedByMe = isPropagatedByMe,
        eventStatus = eventStatus,
        timeAgo = timeAgo,
        createdAt = createdAt,
        distanceKm = distanceKm,
    )
}
