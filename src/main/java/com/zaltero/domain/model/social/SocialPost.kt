package com.zaltero.domain.model.social

data class SocialPost(
    override val id: String,
    val authorId: String,
    val authorName: String,
    val authorAvatarUrl: String?,
    val eventId: String?,
    val occurrenceId: String?,
    val postType: SocialPostType,
    val content: String,
    val imageUrls: List<String>,
    val videoUrl: String?,
    val hashtags: List<String>,
    val latitude: Double?,
    val longitude: Double?,
    val locationName: String?,
    val likeCount: Int,
    val commentCount: Int = 0,
    val viewCount: Int = 0,
    val isLikedByMe: Boolean = false,
    val isPropagatedByMe: Boolean = false,
    val eventStatus: String? = null,
    val timeAgo: String,
    override val createdAt: String = "",
    val distanceKm: Double?
) : SocialFeedItem
