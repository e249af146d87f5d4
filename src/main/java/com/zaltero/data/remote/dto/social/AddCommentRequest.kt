package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

// ---------------------------------------------------------------------------
// Add comment / reply
// ---------------------------------------------------------------------------

@Serializable
data class AddCommentRequest(
    val content: String,
    val parentCommentId: String? = null,
)
