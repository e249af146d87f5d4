/*
 * Ends an event as a click handler: it starts a coroutine in the given scope that asks the
 * repository to mark the event completed, then reports the result through the shared snackbar
 * state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventStatus
import com.zaltero.domain.model.social.SocialEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EndEventClick(
    private val scope: CoroutineScope,
    private val repository: SocialRepository,
    private val eventId: String,
    private val eventState: MutableState<SocialEvent?>,
    private val snackbarMessage: MutableState<String?>,
) : () -> Unit {
    override operator fun invoke() {
        scope.launch {
            // The status is sent as a string. On failure a message is shown, and the
            // state is unchanged.
            repository.updateEventStatus(eventId, "COMPLETED")
                .onSuccess {
                    // The safe call leaves a null event null, but the success message is still
                    // shown.
                    eventState.value = eventState.value?.copy(status = EventStatus.COMPLETED)
                    snackbarMessage.value = "Event ended successfully!"
                }
                .onFailure { e ->
                    snackbarMessage.value = "Failed to end event: ${e.message}"
                }
        }
    }
}
