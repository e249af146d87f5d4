/*
 * A serializable rating that one rater gives an event and its organizer, with stars, an optional
 * comment and an optional createdAt.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

@Serializable
data class EventReview(
    val id: String,
    val eventId: String,
    val organizerId: String,
    val raterId: String,
    val raterName: String,
    val raterAvatar: String?,
    val stars: Int,
    val comment: String?,
    val createdAt: String? = null
)
