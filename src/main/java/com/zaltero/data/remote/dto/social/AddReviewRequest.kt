package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

// ---------------------------------------------------------------------------
// Add review
// ---------------------------------------------------------------------------

@Serializable
data class AddReviewRequest(
    val stars: Int,
    val comment: String,
)
