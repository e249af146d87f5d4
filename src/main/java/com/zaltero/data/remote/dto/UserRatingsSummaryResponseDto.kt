/*
 * Serializable summary of one user's ratings: an average, a total count, and an optional review
 * list that defaults to null when absent.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserRatingsSummaryResponseDto(
    val userId: String,
    val averageRating: Double,
    val totalRatings: Long,
    val reviews: List<RatingResponseDto>? = null
)
