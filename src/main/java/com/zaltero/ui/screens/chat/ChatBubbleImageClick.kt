/*
 * Callable that passes the message's image URL to the click handler; imageUrl must be non-null.
 */
package com.zaltero.ui.screens.chat

import com.zaltero.domain.model.ChatMessage

internal class ChatBubbleImageClick(
    private val onImageClick: (String) -> Unit,
    private val msg: ChatMessage
) : () -> Unit {
    override fun invoke() = onImageClick(msg.imageUrl!!)
}
