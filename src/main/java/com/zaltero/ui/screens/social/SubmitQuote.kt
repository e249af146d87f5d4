/*
 * Submits a business quote for the event. On success it refetches the event's quotes into shared
 * state, and it always returns the submit result unchanged.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.repository.SocialRepository

class SubmitQuote(
    private val repository: SocialRepository,
    private val eventId: String,
    private val quotes: MutableState<List<BusinessQuoteApiDto>>,
) {
    suspend operator fun invoke(
        businessName: String,
        price: Double,
        delivery: Int?,
        message: String,
    ): Result<BusinessQuoteApiDto> {
        val result = repository.submitQuote(eventId, businessName, price, delivery, message)
        if (result.isSuccess) {
            val qs = repository.getQuotesForEvent(eventId)
            // If the refetch fails, the current list is kept instead of being emptied.
            writeQuotes(quotes, qs.getOrNull() ?: readQuotes(quotes))
        }
        return result
    }
}
