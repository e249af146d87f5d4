/*
 * Handles a tap on the comment post button. It ignores blank input and taps made while a
 * submission is already running. Otherwise it sets the submitting flag and launches submitComment
 * in the given scope with the shared state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventComment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SubmitCommentClick(
    private val scope: CoroutineScope,
    private val commentInput: MutableState<String>,
    private val isSubmittingComment: MutableState<Boolean>,
    private val repository: SocialRepository,
    private val eventId: String,
    private val comments: MutableState<List<EventComment>>,
    private val snackbarMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // While the flag is true, repeated taps return here.
        if (readCommentInput(commentInput).isBlank() || readIsSubmittingComment(isSubmittingComment)) return
        // The flag is set synchronously, before launch, so a second tap that arrives before the
        // coroutine starts is already blocked.
        writeIsSubmittingComment(isSubmittingComment, true)
        scope.launch {
            submitComment(
                repository, eventId, commentInput, comments, snackbarMessage, isSubmittingComment,
            )
        }
    }
}
