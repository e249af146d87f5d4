/*
 * Fills a lazy list with one ChatBubble per chat message, passing through both theme colors. An
 * image click in any bubble stores its URL in the shared fullscreen state, which the dismiss
 * callbacks reset to null.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import com.zaltero.domain.model.ChatMessage

private class TaskChatLazyColumnContent(
    val messages: State<List<ChatMessage>>,
    val chatThemeColor: Color,
    val chatThemeDark: Color,
    val fullscreenImageUrl: MutableState<String?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val messages = this.messages.value
        // Without an explicit key, items are tracked by their position in the list.
        lazyColumn.items(messages) { message ->
            ChatBubble(
                msg = message,
                chatThemeColor = chatThemeColor,
                chatThemeDark = chatThemeDark,
                onImageClick = remember { { url -> fullscreenImageUrl.value = url } }
            )
        }
    }
}
