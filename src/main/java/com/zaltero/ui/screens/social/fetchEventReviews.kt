/*
 * Loads an event's reviews from the repository into the given state and replaces the old list. A
 * failed result gives an empty list.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventReview

internal suspend fun fetchEventReviews(
    repository: SocialRepository,
    eventId: String,
    reviews: MutableState<List<EventReview>>
) {
    reviews.value = repository.getEventReviews(eventId).getOrNull() ?: emptyList()
}
