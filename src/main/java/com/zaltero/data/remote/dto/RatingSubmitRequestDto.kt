/*
 * Request body rating one user on a task; comment and tags default to null.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RatingSubmitRequestDto(
    val taskId: String,
    val ratedUserId: String,
    val stars: Int,
    val comment: String? = null,
    val tags: List<String>? = null
)
