/*
 * Lays out the event detail screen as a lazy list by adding up to four items in a fixed order:
 * header, event info, glimpses with comments and reviews, and an optional business panel. The
 * caller owns all the screen state and passes it in as MutableState holders, so child composables
 * write through them and several of them share the same holders (quotes, hasJoined,
 * snackbarMessage, repository, scope). The business panel is added only for users in business mode
 * or for the event's organizer.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.SocialEvent

import kotlinx.coroutines.CoroutineScope

/**
 * Extension on LazyListScope, so it must be called inside a LazyColumn or LazyRow content block;
 * it emits items rather than drawing directly.
 */
internal fun LazyListScope.EventDetailLazyContent(
    displayImageUrl: String?,
    currentEvent: SocialEvent?,
    mockEvent: SocialEvent?,
    isOpen: Boolean,
    displayTitle: String,
    displayDescription: String?,
    isOrganizer: Boolean,
    displayParticipants: Int,
    displayLocation: String?,
    displayDistance: Double,
    quotes: MutableState<List<BusinessQuoteApiDto>>,
    showQrDialog: MutableState<Boolean>,
    isCheckedIn: MutableState<Boolean>,
    scope: CoroutineScope,
    repository: SocialRepository,
    eventId: String,
    snackbarMessage: MutableState<String?>,
    isLiked: MutableState<Boolean>,
    hasJoined: MutableState<Boolean>,
    onChatClick: (String) -> Unit,
    eventState: MutableState<SocialEvent?>,
    showRequestsDialog: MutableState<Boolean>,
    isLoadingRequests: MutableState<Boolean>,
    pendingRequests: MutableState<List<com.zaltero.data.remote.dto.social.JoinRequestApiDto>>,
    joinRequested: MutableState<Boolean>,
    glimpses: MutableState<List<com.zaltero.domain.model.social.EventGlimpse>>,
    selectedGlimpseGroup: MutableState<List<com.zaltero.domain.model.social.EventGlimpse>?>,
    pickGlimpseImages: () -> Unit,
    commentsExpanded: MutableState<Boolean>,
    reviewsExpanded: MutableState<Boolean>,
    comments: MutableState<List<com.zaltero.domain.model.social.EventComment>>,
    reviews: MutableState<List<com.zaltero.domain.model.social.EventReview>>,
    commentInput: MutableState<String>,
    isSubmittingComment: MutableState<Boolean>,
    commentsDisplayLimit: MutableState<Int>,
    showReviewDialog: MutableState<Boolean>,
    isBusinessMode: State<Boolean>
) {
    // The header only needs the image URL, the live event and the open flag.
    item {
        EventHeaderContent(
            displayImageUrl = displayImageUrl,
            currentEvent = currentEvent,
            isOpen = isOpen
        )
    }

    // The info item gets most of the shared holders, such as join, like, check-in, join requests
    // and quotes; its writes reach the other items through the same MutableState objects.
    item {
        EventInfoContent(
            displayTitle = displayTitle,
            currentEvent = currentEvent,
            mockEvent = mockEvent,
            displayDescription = displayDescription,
            isOrganizer = isOrganizer,
            displayParticipants = displayParticipants,
            displayLocation = displayLocation,
            displayDistance = displayDistance,
            quotes = quotes,
            showQrDialog = showQrDialog,
            isCheckedIn = isCheckedIn,
            scope = scope,
            repository = repository,
            eventId = eventId,
            snackbarMessage = snackbarMessage,
            isLiked = isLiked,
            hasJoined = hasJoined,
            onChatClick = onChatClick,
            eventState = eventState,
            showRequestsDialog = showRequestsDialog,
            isLoadingRequests = isLoadingRequests,
            pendingRequests = pendingRequests,
            joinRequested = joinRequested,
            isOpen = isOpen
        )
    }

    // The glimpses item also receives the comment and review state, including the display limit
    // and the review dialog flag, so those sections are driven from here.
    item {
        EventGlimpsesContent(
            glimpses = glimpses,
            isOrganizer = isOrganizer,
            currentEvent = currentEvent,
            selectedGlimpseGroup = selectedGlimpseGroup,
            hasJoined = hasJoined,
            pickGlimpseImages = pickGlimpseImages,
            commentsExpanded = commentsExpanded,
            reviewsExpanded = reviewsExpanded,
            comments = comments,
            reviews = reviews,
            commentInput = commentInput,
            scope = scope,
            isSubmittingComment = isSubmittingComment,
            repository = repository,
            eventId = eventId,
            snackbarMessage = snackbarMessage,
            commentsDisplayLimit = commentsDisplayLimit,
            showReviewDialog = showReviewDialog
        )
    }

    // ─── BUSINESS SECTION ───
    val bStalls  = currentEvent?.businessStalls  ?: mockEvent?.businessStalls   ?: 0
    // Business data prefers the loaded event, then the mock event, then a default. For example, if
    // currentEvent is null and mockEvent has 3 stalls, bStalls is 3; with both null it is 0 stalls
    // and an empty options list.
    val bOptions = currentEvent?.businessOptions ?: mockEvent?.businessOptions  ?: emptyList()
    // A new SessionManager is created each time the list content is built; getUser can return
    // null, which the next line handles.
    val currentUser = com.zaltero.data.local.SessionManager().getUser()
    // Without a stored user, myId falls back to an empty string, so it is always non-null.
    val myId = currentUser?.id ?: ""
    // If currentEvent is null, both comparisons are false, so only a loaded event can mark the
    // user as organizer. This is separate from the isOrganizer parameter and is computed locally.
    val isEventOrganizer = currentEvent?.organizerId == myId || currentEvent?.myParticipationStatus == "ORGANIZER"
    // The mode is read once per build of the item list and decides whether the business item is
    // added.
    val isBiz = isBusinessMode.value

    // When neither condition holds, the list ends after the three items above.
    if (isBiz || isEventOrganizer) {
        item {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                shape    = RoundedCornerShape(20.dp),
                color    = MaterialTheme.colorScheme.surface,
                shadowElevation = 2.dp
            ) {
                // Receives the locally computed organizer flag and user id rather than the
                // isOrganizer parameter.
                EventDetailSurfaceContent(
                    eventId = eventId,
                    bStalls = bStalls,
                    bOptions = bOptions,
                    isEventOrganizer = isEventOrganizer,
                    myId = myId,
                    onChatClick = onChatClick,
                    quotes = quotes,
                    repository = repository
                )
            }
        }
    }
}
