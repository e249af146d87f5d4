/*
 * Assembles the event detail screen from state it holds itself: many remembered holders are
 * created here and passed down to the list content, the top bar and the overlays. On entry it
 * loads the event, then starts the comment, review, glimpse and quote loads side by side, and may
 * run the check-in step. Messages from any part go through snackbarMessage, which one effect turns
 * into a snackbar and then clears. Display values fall back to a mock event from MockSocialData
 * until the real one is loaded, and the top bar fades in as the list scrolls.
 */
package com.zaltero.ui.screens.social

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.remote.dto.social.JoinRequestApiDto
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventComment
import com.zaltero.domain.model.social.EventGlimpse
import com.zaltero.domain.model.social.EventReview
import com.zaltero.domain.model.social.ParticipationType
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.ui.components.rememberImagePicker
import com.zaltero.ui.utils.BackHandler
import com.zaltero.ui.utils.rememberImageCaptureHelper
import io.ktor.util.decodeBase64Bytes
import kotlinx.coroutines.launch

/**
 * One community event: cover, details and actions, glimpses, comments and reviews, the business
 * section, and the pass, glimpse, review and join-request overlays. [action] "checkin" checks the
 * user in on opening (the pass's QR link); [newlyCreated] greets the organizer of a new event.
 */
@Composable
fun EventDetailScreen(
    eventId: String,
    newlyCreated: Boolean = false,
    action: String? = null,
    onBack: () -> Unit,
    onChatClick: (String) -> Unit,
) {
    // The repository is taken once and reused across recompositions.
    val repository = remember { SocialRepository.instance }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val snackbarMessage = remember { mutableStateOf<String?>(null) }
    val eventState = remember { mutableStateOf<SocialEvent?>(null) }
    // Only this holder is keyed on eventId. The others keep their values when eventId changes,
    // until the load effect below writes new ones.
    val mockEvent = remember(eventId) { MockSocialData.getEventById(eventId) }
    val quotes = remember { mutableStateOf<List<BusinessQuoteApiDto>>(emptyList()) }
    val showQrDialog = remember { mutableStateOf(false) }
    val isCheckedIn = remember { mutableStateOf(false) }
    val isLiked = remember { mutableStateOf(false) }
    val hasJoined = remember { mutableStateOf(false) }
    val joinRequested = remember { mutableStateOf(false) }
    val showRequestsDialog = remember { mutableStateOf(false) }
    val isLoadingRequests = remember { mutableStateOf(false) }
    val pendingRequests = remember { mutableStateOf<List<JoinRequestApiDto>>(emptyList()) }
    val glimpses = remember { mutableStateOf<List<EventGlimpse>>(emptyList()) }
    val selectedGlimpseGroup = remember { mutableStateOf<List<EventGlimpse>?>(null) }
    val isUploadingGlimpse = remember { mutableStateOf(false) }
    val commentsExpanded = remember { mutableStateOf(false) }
    val reviewsExpanded = remember { mutableStateOf(false) }
    val comments = remember { mutableStateOf<List<EventComment>>(emptyList()) }
    val reviews = remember { mutableStateOf<List<EventReview>>(emptyList()) }
    val commentInput = remember { mutableStateOf("") }
    val isSubmittingComment = remember { mutableStateOf(false) }
    val commentsDisplayLimit = remember { mutableStateOf(5) }
    val showReviewDialog = remember { mutableStateOf(false) }
    val qrCardBounds = remember { mutableStateOf<Rect?>(null) }
    val isPreparingForDownload = remember { mutableStateOf(false) }
    val captureHelper = rememberImageCaptureHelper()
    // The business-mode flow is read once and then collected, so later changes to it recompose the
    // screen.
    val isBusinessMode = remember { SessionManager.instance.isBusinessMode() }.collectAsState()
    // The user id is read once, when the screen first composes.
    val myId = remember { SessionManager.instance.getUser()?.id ?: "" }

    // Picked pictures are uploaded as media, then the first one is shared as a glimpse.
    val pickGlimpseImages = rememberImagePicker { dataUris ->
        if (dataUris.isEmpty()) return@rememberImagePicker
        // The flag is set before launching, so the busy state shows as soon as pictures are
        // chosen.
        isUploadingGlimpse.value = true
        scope.launch {
            // Uploads run one after another, and mapNotNull drops each failed one, so urls holds
            // only the successes in the order they were picked.
            val urls = dataUris.mapNotNull { uri ->
                val mimeType = uri.substringAfter("data:").substringBefore(";")
                // Each item is a data URI. For data:image/png;base64,AAAA the MIME type is
                // image/png and the bytes are decoded from the text after base64,. The file name
                // always ends in .jpg and carries the current time in milliseconds.
                ApiClient.mediaApiService.uploadMedia("glimpses", "glimpse_${System.currentTimeMillis()}.jpg", uri.substringAfter("base64,").decodeBase64Bytes(), mimeType).getOrNull()
            }
            // If every upload failed, the flag is cleared here. Otherwise the flag is passed on to
            // uploadPickedGlimpse with the URLs.
            if (urls.isEmpty()) {
                snackbarMessage.value = "Failed to upload glimpse."
                isUploadingGlimpse.value = false
            } else {
                uploadPickedGlimpse(repository, eventId, urls, glimpses, snackbarMessage, isUploadingGlimpse)
            }
        }
    }

    // Runs on entry and again whenever eventId changes. Leaving the screen cancels it together
    // with any loads it started.
    LaunchedEffect(eventId) {
        repository.getEventDetail(eventId).onSuccess { event ->
            eventState.value = event
            isLiked.value = event.isLikedByMe
            // Status strings map to flags: JOINED, APPROVED and CHECKED_IN count as joined,
            // PENDING as requested, and only CHECKED_IN as checked in. A successful load with any
            // other status sets all three to false.
            hasJoined.value = event.myParticipationStatus in setOf("JOINED", "APPROVED", "CHECKED_IN")
            joinRequested.value = event.myParticipationStatus == "PENDING"
            isCheckedIn.value = event.myParticipationStatus == "CHECKED_IN"
        }.onFailure { snackbarMessage.value = "Could not load this event." }
        // These four loads start only after the detail call returns, and then run in parallel as
        // children of this effect.
        launch { fetchEventComments(repository, eventId, comments) }
        launch { fetchEventReviews(repository, eventId, reviews) }
        launch { fetchEventGlimpses(repository, eventId, glimpses) }
        launch { fetchEventQuotes(repository, eventId, quotes) }
        if (newlyCreated) snackbarMessage.value = "Your event is live! Share it with your neighbours."
        // This runs after the detail load, so a user who is already checked in is skipped.
        // String?.equals treats a null action as no match, and a failed load leaves isCheckedIn as
        // it was.
        if (action.equals("checkin", ignoreCase = true) && !isCheckedIn.value) {
            CheckInAction(scope, repository, eventId, isCheckedIn, snackbarMessage)
        }
    }
    // The effect is keyed on the message, so a new message cancels the snackbar being shown and
    // shows its own. Setting the value back to null afterward lets the same text be shown again
    // later.
    LaunchedEffect(snackbarMessage.value) {
        val message = snackbarMessage.value ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        snackbarMessage.value = null
    }

    val currentEvent = eventState.value
    // Display values come from the loaded event once it exists and from the mock one before that.
    // Both may be null, hence the fallbacks below.
    val event = currentEvent ?: mockEvent
    val displayTitle = event?.title ?: "Event"
    // A null event counts as open, because null is not equal to CLOSED.
    val isOpen = event?.participationType != ParticipationType.CLOSED
    // The user counts as organizer either by a matching id or by the server's ORGANIZER status.
    val isOrganizer = event != null && (event.organizerId == myId || event.myParticipationStatus == "ORGANIZER")
    val listState = rememberLazyListState()
    // derivedStateOf recomputes from the scroll position but triggers recomposition only when the
    // alpha changes. 200px into the first item gives 0.5, 400px or more gives 1, and any later
    // first visible item gives 1.
    val topBarAlpha = remember {
        derivedStateOf { if (listState.firstVisibleItemIndex > 0) 1f else (listState.firstVisibleItemScrollOffset / 400f).coerceIn(0f, 1f) }
    }
    // Past half opacity the bar switches to the surface's content color; the title appears at the
    // same threshold.
    val topBarContentColor = if (topBarAlpha.value > 0.5f) MaterialTheme.colorScheme.onSurface else Color.White

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Box(Modifier.fillMaxSize()) {
            // Only bottom padding is applied, so the list starts underneath the transparent top
            // bar.
            LazyColumn(state = listState, contentPadding = PaddingValues(bottom = padding.calculateBottomPadding() + 24.dp)) {
                EventDetailLazyContent(
                    displayImageUrl = event?.imageUrls?.firstOrNull(),
                    currentEvent = currentEvent,
                    mockEvent = mockEvent,
                    isOpen = isOpen,
                    displayTitle = displayTitle,
                    displayDescription = event?.description,
                    isOrganizer = isOrganizer,
                    displayParticipants = event?.participantCount ?: 0,
                    displayLocation = event?.locationName,
                    displayDistance = event?.distanceKm ?: 0.0,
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
                    glimpses = glimpses,
                    selectedGlimpseGroup = selectedGlimpseGroup,
                    pickGlimpseImages = pickGlimpseImages,
                    commentsExpanded = commentsExpanded,
                    reviewsExpanded = reviewsExpanded,
                    comments = comments,
                    reviews = reviews,
                    commentInput = commentInput,
                    isSubmittingComment = isSubmittingComment,
                    commentsDisplayLimit = commentsDisplayLimit,
                    showReviewDialog = showReviewDialog,
                    isBusinessMode = isBusinessMode,
                )
            }
            // Drawn after the list in the same Box, the bar floats on top of it. Its background
            // and divider both use the same alpha.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface.copy(alpha = topBarAlpha.value))
                    .drawBehind(TopBarDividerDraw(MaterialTheme.colorScheme.outlineVariant, topBarAlpha))
                    .statusBarsPadding().height(56.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack, content = TopBarBackIcon(topBarContentColor))
                AnimatedVisibility(visible = topBarAlpha.value > 0.5f, content = TopBarTitle(displayTitle, topBarContentColor))
            }
            // The overlays come after the bar in the Box, so each one covers it; the requests
            // panel comes last and sits on top of them all.
            AnimatedVisibility(visible = showQrDialog.value, enter = fadeIn(), exit = fadeOut()) {
                QrBackdrop(showQrDialog)
                val overlay = EventDetailQrOverlay(
                    showQrDialog, qrCardBounds, event?.imageUrls?.firstOrNull() ?: "", displayTitle, eventId,
                    isPreparingForDownload, scope, captureHelper,
                )
                // Content is called with the overlay as its receiver.
                with(overlay) { Content() }
            }
            // The viewer shows while a group is selected; clearing selectedGlimpseGroup closes it.
            selectedGlimpseGroup.value?.let { GlimpseViewer(it, selectedGlimpseGroup) }
            if (showReviewDialog.value) EventReviewDialog(scope, repository, eventId, reviews, snackbarMessage, showReviewDialog)
            if (showRequestsDialog.value) {
                // This back handler exists only while the panel is up, and it is given the action
                // that dismisses the panel.
                BackHandler(onBack = DismissRequestsDialog(showRequestsDialog))
                Column(Modifier.fillMaxSize().background(Color(0xFF1E293B)).statusBarsPadding().padding(16.dp)) {
                    `ComposableSingletons$EventDetailScreenKt`.lambda_15()
                    // weight(1f) gives the list the height left between the header and the dismiss
                    // button.
                    Box(Modifier.weight(1f).padding(vertical = 12.dp)) {
                        JoinRequestsList(isLoadingRequests, pendingRequests, scope, repository, snackbarMessage)
                    }
                    RequestsDismissButton(showRequestsDialog)
                }
            }
        }
    }
}
