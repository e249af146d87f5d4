/*
 * Carries one chat message decoded from remote serialized data.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fails when id, taskId, senderId or messageText is absent, while missing nullable fields
 * become null.
 */
@Serializable
data class ChatMessageResponseDto(
    val id: String,
    val taskId: String,
    val senderId: String,
    val senderName: String? = null,
    val senderAvatar: String? = null,
    val messageText: String,
    val imageUrl: String? = null,
    val createdAt: String? = null,
    val timestamp: Long? = null
)
