/*
 * Loads the business quotes for an event into the given state as API DTOs and replaces the old
 * list. A failed result gives an empty list.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.repository.SocialRepository

internal suspend fun fetchEventQuotes(
    repository: SocialRepository,
    eventId: String,
    quotes: MutableState<List<BusinessQuoteApiDto>>
) {
    quotes.value = repository.getQuotesForEvent(eventId).getOrNull() ?: emptyList()
}
