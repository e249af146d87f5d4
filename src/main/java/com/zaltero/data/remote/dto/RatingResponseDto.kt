package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RatingResponseDto(
    val id: String,
    val taskId: String,
    val raterId: String,
    val ratedUserId: String,
    val stars: Int,
    val comment: String? = null,
    val tags: List<String>? = null,
    val createdAt: String? = null
)
