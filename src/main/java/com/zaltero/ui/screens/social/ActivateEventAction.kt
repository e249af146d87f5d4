/*
 * Asks the repository to set an event's status to ACTIVE, then reflects the outcome in the
 * caller's event and snackbar state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

internal fun ActivateEventAction(
    scope: kotlinx.coroutines.CoroutineScope,
    repository: com.zaltero.data.repository.SocialRepository,
    eventId: String,
    eventState: MutableState<com.zaltero.domain.model.social.SocialEvent?>,
    snackbarMessageState: MutableState<String?>
) {
    scope.launch {
        repository.updateEventStatus(eventId, "ACTIVE").onSuccess {
            // The local copy changes only after the repository succeeds, and a null event stays
            // null because copy runs only on a non-null value.
            eventState.value = eventState.value?.copy(status = com.zaltero.domain.model.social.EventStatus.ACTIVE)
            snackbarMessageState.value = "Event is now LIVE!"
        }.onFailure { e ->
            snackbarMessageState.value = "Failed to start event: ${e.message}"
        }
    }
}
