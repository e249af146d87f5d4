/*
 * Submits a star rating and comment for one event as a no-argument callback over shared Compose
 * state. Calling it sets the submitting flag, then launches a coroutine in the given scope that
 * sends the current stars and comment text to the repository. On success it puts the new review
 * first in the list, and on failure it sets an error message. It then clears the flag and closes
 * the dialog.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventReview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitReviewAction(
    private val scope: CoroutineScope,
    private val isSubmittingReview: MutableState<Boolean>,
    private val repository: SocialRepository,
    private val eventId: String,
    private val selectedStars: MutableState<Int>,
    private val commentText: MutableState<String>,
    private val reviews: MutableState<List<EventReview>>,
    private val snackbarMessage: MutableState<String?>,
    private val showReviewDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // This is set before the coroutine starts, so the button shows its spinner at once.
        isSubmittingReview.value = true
        scope.launch {
            repository.submitReview(
                eventId,
                selectedStars.value,
                commentText.value
            ).onSuccess {
                // Newest first: with reviews [A, B] and returned review C, the list becomes [C, A,
                // B].
                reviews.value = listOf(it) + reviews.value
                snackbarMessage.value = "Review submitted!"
            }.onFailure {
                snackbarMessage.value =
                    "Failed to submit review. You may have already reviewed."
            }
            // These steps run after either result, so the dialog closes even when the submission
            // fails.
            isSubmittingReview.value = false
            showReviewDialog.value = false
        }
    }
}
