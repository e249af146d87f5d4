package com.zaltero.ui.screens.social

/**
 * Invocable wrapper for quote chat click.
 */
internal class QuoteChatClick(private val onChatClick: (String) -> Unit) {
    operator fun invoke(quoteId: Long) {
        // Chat ids prefix the quote id, so quote 42 opens "quote_42".
        onChatClick("quote_$quoteId")
    }
}
