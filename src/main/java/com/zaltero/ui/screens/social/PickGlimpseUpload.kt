package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventGlimpse

/** Uploads [urls].first() as a new glimpse and prepends it to [glimpses]. Sets the snackbar and clears upload flag. */
internal suspend fun uploadPickedGlimpse(
    repository: SocialRepository,
    eventId: String,
    urls: List<String>,
    glimpses: MutableState<List<EventGlimpse>>,
    snackbarMessage: MutableState<String?>,
    isUploadingGlimpse: MutableState<Boolean>
) {
    // Only the first URL is uploaded; urls must be non-empty, since first() throws on an empty
    // list.
    repository.uploadGlimpse(eventId, urls.first()).fold(
        onSuccess = { newGlimpse ->
            glimpses.value = listOf(newGlimpse) + glimpses.value
            snackbarMessage.value = "Glimpse shared successfully!"
        },
        onFailure = {
            snackbarMessage.value = "Failed to upload glimpse."
        }
    )
    // Cleared after either outcome, so the upload flag does not stay set after a failure result.
    isUploadingGlimpse.value = false
}
