/*
 * Sends a quote status change through the repository and, only on success, reloads the event's
 * quotes into the shared Compose state so observers see the server's list.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.repository.SocialRepository

/**
 * Invocable wrapper for quote status updates.
 */
internal class QuoteStatusUpdate(
    private val repository: SocialRepository,
    private val eventId: String,
    private val quotes: MutableState<List<BusinessQuoteApiDto>>
) {
    suspend operator fun invoke(quoteId: Long, status: String, scheduledTime: Double?, note: String?): Result<BusinessQuoteApiDto> {
        val result = repository.updateQuoteStatus(quoteId, status, scheduledTime, note)
        if (result.isSuccess) {
            val refreshed = repository.getQuotesForEvent(eventId)
            // If the reload fails, the current list stays instead of being cleared, and the
            // update's own result is still returned.
            quotes.value = refreshed.getOrNull() ?: quotes.value
        }
        return result
    }
}
