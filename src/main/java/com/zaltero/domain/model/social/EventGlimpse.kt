/*
 * Holds one user's media item for an event, plus the author's name and optional avatar.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates its serializer; userAvatar and createdAt may be null.
 */
@Serializable
data class EventGlimpse(
    val id: String,
    val eventId: String,
    val userId: String,
    val userName: String,
    val userAvatar: String?,
    val mediaUrl: String,
    val createdAt: String?
)
