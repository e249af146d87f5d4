/*
 * Loads an event's comments from the repository into the given state and replaces the old list. A
 * failed result gives an empty list.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventComment

internal suspend fun fetchEventComments(
    repository: SocialRepository,
    eventId: String,
    comments: MutableState<List<EventComment>>
) {
    comments.value = repository.fetchComments(eventId).getOrNull() ?: emptyList()
}
