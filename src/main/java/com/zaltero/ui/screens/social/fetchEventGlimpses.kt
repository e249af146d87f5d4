/*
 * Loads an event's glimpses from the repository into the given state and replaces the old list. A
 * failed result gives an empty list.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventGlimpse

internal suspend fun fetchEventGlimpses(
    repository: SocialRepository,
    eventId: String,
    glimpses: MutableState<List<EventGlimpse>>
) {
    glimpses.value = repository.getEventGlimpses(eventId).getOrNull() ?: emptyList()
}
