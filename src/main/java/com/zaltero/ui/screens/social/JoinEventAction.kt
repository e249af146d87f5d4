/*
 * A click handler, usable wherever a () -> Unit is expected. It asks the repository to join or
 * request to join an event in the given coroutine scope. It reports the outcome by updating shared
 * Compose state flags and a snackbar message.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.SocialRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class JoinEventAction(
    private val scope: CoroutineScope,
    private val joinRequested: MutableState<Boolean>,
    private val repository: SocialRepository,
    private val eventId: String,
    private val isOpen: Boolean,
    private val hasJoined: MutableState<Boolean>,
    private val snackbarMessage: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        // Once a request is pending, further clicks do nothing; hasJoined is not checked here.
        if (!joinRequested.value) {
            scope.launch {
                val result = repository.joinOrRequest(eventId)
                if (result.isSuccess) {
                    // A closed event that doesn't answer "JOINED" only records a join request.
                    if ((result.getOrNull() ?: "") == "JOINED" || isOpen) {
                        // For an open event, any success value reaches this branch. On a closed
                        // event, a null value becomes "" and goes to the request branch.
                        hasJoined.value = true
                        snackbarMessage.value = "You've joined the event!"
                    } else {
                        joinRequested.value = true
                        snackbarMessage.value = "Join request sent!"
                    }
                } else {
                    // On failure only the message changes and both flags stay as they were, so
                    // another click retries the call.
                    snackbarMessage.value = "Could not join. Try again."
                }
            }
        }
    }
}
