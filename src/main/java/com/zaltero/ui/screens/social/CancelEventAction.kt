/*
 * Asks the repository to set an event's status to CANCELLED, and reports the result through the
 * caller's event and snackbar state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

internal fun CancelEventAction(
    scope: kotlinx.coroutines.CoroutineScope,
    repository: com.zaltero.data.repository.SocialRepository,
    eventId: String,
    eventState: MutableState<com.zaltero.domain.model.social.SocialEvent?>,
    snackbarMessageState: MutableState<String?>
) {
    scope.launch {
        repository.updateEventStatus(eventId, "CANCELLED").onSuccess {
            // Only the status field is replaced in the copy, and if no event is loaded the state
            // stays null.
            eventState.value = eventState.value?.copy(status = com.zaltero.domain.model.social.EventStatus.CANCELLED)
            snackbarMessageState.value = "Event cancelled."
        }.onFailure { e ->
            snackbarMessageState.value = "Failed to cancel event: ${e.message}"
        }
    }
}
