/*
 * Serializable chat message body needing only text; sender and image fields default to null.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessageRequestDto(
    val messageText: String,
    val senderName: String? = null,
    val senderAvatar: String? = null,
    val imageUrl: String? = null
)
