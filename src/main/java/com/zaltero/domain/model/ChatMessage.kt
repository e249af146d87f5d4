package com.zaltero.domain.model

data class ChatMessage(
    val id: String,
    val taskId: String,
    val senderId: String,
    val senderName: String,
    val senderAvatar: String? = null,
    val messageText: String,
    val imageUrl: String? = null,
    val timestamp: Long,
    val isFromCurrentUser: Boolean
) {
    val senderAvatarUrl: String? get() = senderAvatar
}
