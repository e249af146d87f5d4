/*
 * Removes the user from an event through the repository, and on success clears the joined flag and
 * posts a snackbar message.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

internal fun LeaveEventAction(
    scope: kotlinx.coroutines.CoroutineScope,
    repository: com.zaltero.data.repository.SocialRepository,
    eventId: String,
    hasJoinedState: MutableState<Boolean>,
    snackbarMessageState: MutableState<String?>
) {
    scope.launch {
        // On failure neither state changes, so the joined flag keeps its value.
        repository.leaveEvent(eventId).onSuccess {
            hasJoinedState.value = false
            snackbarMessageState.value = "You have left the event."
        }
    }
}
