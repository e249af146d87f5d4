package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

/**
 * Request body of a new news post.
 */
@Serializable
data class CreatePostApiDto(
    val postType: String,
    val content: String,
    val imageUrls: List<String> = emptyList(),
    val hashtags: List<String> = emptyList(),
    val lat: Double,
    val lon: Double,
    val locationName: String? = null
)
