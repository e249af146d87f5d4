package com.zaltero.ui.screens.social

/** Remembers which payment quote ids have already been seen. */
object PaymentSeenTracker {
    /**
     * Kept in memory only, so seen ids reset when the process restarts. The set grows with every
     * distinct id.
     */
    private val seenQuoteIds = mutableSetOf<Long>()

    /**
     * Marks [quoteId] as seen. Returns true if it had not been seen before.
     */
    fun markSeenAndWasNew(quoteId: Long): Boolean = seenQuoteIds.add(quoteId)

    fun hasSeen(quoteId: Long): Boolean = seenQuoteIds.contains(quoteId)
}
