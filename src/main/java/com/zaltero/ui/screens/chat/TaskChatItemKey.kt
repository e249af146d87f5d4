package com.zaltero.ui.screens.chat

import com.zaltero.domain.model.ChatMessage

// Maps a lazy-list index to the key of the message at that position.
private class TaskChatItemKey(
    val key: (Any?) -> Any,
    val items: List<ChatMessage>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when i falls outside items; indices must match this list.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
