package com.zaltero.domain.model

import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

/**
 * If createdAt is missing when decoding, it gets the decode time, not the review time.
 */
@Serializable
data class RatingReview(
    val id: String,
    val taskId: String,
    val raterId: String,      // The user leaving the review
    val ratedUserId: String,  // The user receiving the review
    val stars: Int,
    val comment: String = "",
    val tags: List<String> = emptyList(),
    val createdAt: Long = Clock.System.now().toEpochMilliseconds()
)
