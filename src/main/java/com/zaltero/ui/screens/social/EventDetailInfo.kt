/*
 * Draws the top of an event page: the cover header, the main information card with its buttons,
 * and the check-in helpers. EventInfoContent forwards every argument to EventDetailItemContent and
 * runs the returned content in the list item. EventDetailSurfaceContent reads the event, using
 * mockEvent while currentEvent is null, and shows one of three action blocks: the organizer's, a
 * joined attendee's, or a visitor's join button. eventPassLink builds the check-in link and
 * scannedEventId reads an event id back from a scanned code. CheckInAction launches the check-in
 * request and writes the result into the shared state holders.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.remote.dto.social.JoinRequestApiDto
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventStatus
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.ui.components.GlimpseThumbnail
import com.zaltero.ui.components.rememberQrScanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Cover image of the event, with its live and open/closed badges. */
@Composable
internal fun EventHeaderContent(displayImageUrl: String?, currentEvent: SocialEvent?, isOpen: Boolean) {
    // A fixed 280 dp header; when there is no image URL, a two-colour linear gradient fills it.
    Box(modifier = Modifier.fillMaxWidth().height(280.dp)) {
        if (displayImageUrl.isNullOrBlank()) {
            Box(Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Color(0xFF0072FF), Color(0xFF7C4DFF)))))
        } else {
            GlimpseThumbnail(displayImageUrl, modifier = Modifier.fillMaxSize())
        }
        Row(
            modifier = Modifier.align(Alignment.BottomStart).padding(start = 16.dp, bottom = 36.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The status badge needs the loaded currentEvent; mockEvent is not used here. ACTIVE
            // gets its own badge colour and every other status gets translucent black.
            if (currentEvent != null) {
                Surface(shape = RoundedCornerShape(50), color = if (currentEvent.status == EventStatus.ACTIVE) Color.Red else Color.Black.copy(alpha = 0.55f)) {
                    SocialEventStatusLabel(currentEvent)()
                }
            }
            Surface(shape = RoundedCornerShape(50), color = Color.Black.copy(alpha = 0.55f)) {
                // isOpen true shows "OPEN", otherwise "INVITE ONLY".
                Text(
                    if (isOpen) "OPEN" else "INVITE ONLY",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/** The event's main card: the list item [EventDetailItemContent] draws. */
@Composable
internal fun LazyItemScope.EventInfoContent(
    displayTitle: String,
    currentEvent: SocialEvent?,
    mockEvent: SocialEvent?,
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
    pendingRequests: MutableState<List<JoinRequestApiDto>>,
    joinRequested: MutableState<Boolean>,
    isOpen: Boolean,
) {
    // A null description becomes "" here, so the card body only has to check for blank text.
    EventDetailItemContent(
        displayTitle, currentEvent, mockEvent, displayDescription ?: "", isOrganizer, displayParticipants,
        displayLocation, displayDistance, quotes, showQrDialog, isCheckedIn, scope, repository, eventId,
        snackbarMessage, isLiked, hasJoined, onChatClick, eventState, showRequestsDialog, isLoadingRequests,
        pendingRequests, joinRequested, isOpen,
    )(this)
}

/** Link a check-in QR code holds; MainActivity opens it as the event with action=checkin. */
internal fun eventPassLink(eventId: String) = "zaltero://event/$eventId?action=checkin"

/** Checks the signed-in user in to the event; the route's action and a scanned pass both end here. */
internal fun CheckInAction(
    scope: CoroutineScope,
    repository: SocialRepository,
    eventId: String,
    isCheckedIn: MutableState<Boolean>,
    snackbarMessage: MutableState<String?>,
) {
    // Returns at once; the request runs in the given scope and is cancelled with it. Success sets
    // isCheckedIn and a snackbar. Any failure shows the same join-first message, whatever the
    // cause.
    scope.launch {
        repository.checkInEvent(eventId)
            .onSuccess {
                isCheckedIn.value = true
                snackbarMessage.value = "You're checked in!"
            }
            .onFailure { snackbarMessage.value = "Could not check in. Join the event first." }
    }
}

/** Event id a scanned code names when it is an event link (zaltero://event/<id>), else null. */
internal fun scannedEventId(code: String): String? {
    // Trimming first lets a scanned code with surrounding whitespace still parse.
    val uri = android.net.Uri.parse(code.trim())
    // Only the zaltero scheme with host "event" or "events" is accepted; a code with any other
    // scheme or host gives null.
    if (uri.scheme != "zaltero" || (uri.host != "event" && uri.host != "events")) return null
    return uri.lastPathSegment?.takeIf { it.isNotBlank() } ?: uri.getQueryParameter("eventId") ?: uri.getQueryParameter("id")
}

/** Body of the event card: facts, engagement buttons, and the joining or organizer actions. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun EventDetailSurfaceContent(
    displayTitle: String,
    currentEvent: SocialEvent?,
    mockEvent: SocialEvent?,
    displayDescription: String,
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
    pendingRequests: MutableState<List<JoinRequestApiDto>>,
    joinRequested: MutableState<Boolean>,
    isOpen: Boolean,
) {
    // currentEvent wins and mockEvent fills in while it is null. With neither, status defaults to
    // SCHEDULED.
    val event = currentEvent ?: mockEvent
    val status = event?.status ?: EventStatus.SCHEDULED
    // Keyed on the event id, so the flag is reset from isSavedByMe when a different event is
    // shown; a reload of the same event keeps the locally toggled value.
    val isSaved = remember(event?.id) { mutableStateOf(event?.isSavedByMe == true) }
    // The attendee scans the event's check-in code (shown by the organizer) to check in.
    val scanPass = rememberQrScanner { code ->
        if (scannedEventId(code) == eventId) CheckInAction(scope, repository, eventId, isCheckedIn, snackbarMessage)
        else snackbarMessage.value = "This code is not for this event."
    }
    // drawBehind comes before padding, so EventFrostedCardBorder is drawn across the full card,
    // including the 20 dp padding.
    Column(modifier = Modifier.drawBehind(EventFrostedCardBorder).padding(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = event?.organizerName?.let { "by $it" } ?: "",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp,
            )
            Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.surfaceVariant) {
                // A ticketPrice above zero shows PaidPriceLabel; a price of 0, a null price or no
                // event shows "Free". The !! is reached only after that check has proved event
                // non-null.
                if ((event?.ticketPrice ?: 0.0) > 0) PaidPriceLabel(event!!.ticketPrice)()
                else Text("Free", Modifier.padding(horizontal = 10.dp, vertical = 6.dp), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
        Text(displayTitle, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        // Expects a value shaped like yyyy-MM-ddTHH:mm:ss. Replacing T and keeping 16 characters
        // gives yyyy-MM-dd HH:mm, and shorter strings are shown whole.
        event?.scheduledStartTime?.let { Text(it.replace('T', ' ').take(16), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp) }
        if (!displayLocation.isNullOrBlank()) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 6.dp)) {
                Icon(Icons.Default.Place, null, modifier = Modifier.size(16.dp))
                // The distance is shown with one decimal only when it is positive. For example,
                // 2.345 appends " · 2.3 km away", and 0 shows the location alone.
                Text(
                    if (displayDistance > 0) "$displayLocation · ${"%.1f".format(displayDistance)} km away" else displayLocation,
                    fontSize = 13.sp,
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 6.dp)) {
            Text("$displayParticipants going", fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            // A null or zero maxAttendees hides the slots label.
            val max = event?.maxAttendees ?: 0
            if (max > 0) {
                val left = max - displayParticipants
                // Uses the warning colour when the slots left are at most max / 5, with integer
                // division. For example, max 50 with 42 going leaves 8, which is at most 10, so it
                // warns. left is negative when more are going than max.
                SlotsLeftLabel(left, max, if (left <= max / 5) Color(0xFFD32F2F) else Color(0xFF2E7D32))()
            }
        }
        if (displayDescription.isNotBlank()) Text(displayDescription, style = MaterialTheme.typography.bodyMedium)
        // isNullOrEmpty is false only for a non-null event with tags, so event is non-null where
        // the !! below is used.
        if (!event?.hashtags.isNullOrEmpty()) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(top = 8.dp)) {
                event!!.hashtags.forEach { tag ->
                    Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.surfaceVariant) { TagLabel(tag)() }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 8.dp)) {
            IconButton(onClick = ToggleLikeOnClick(scope, repository, eventId, isLiked), content = { LikeIconContent(isLiked)() })
            // Save uses the value the repository returns on success; on failure isSaved is left
            // unchanged.
            IconButton(onClick = {
                scope.launch { repository.toggleSave(eventId).onSuccess { isSaved.value = it } }
            }) {
                Icon(if (isSaved.value) Icons.Default.Bookmark else Icons.Default.BookmarkBorder, if (isSaved.value) "Saved" else "Save")
            }
            // The amplify button is told whether the event is COMPLETED and receives both event
            // sources.
            AmplifyButtonContent(status == EventStatus.COMPLETED, currentEvent, mockEvent, scope, repository, eventId, snackbarMessage)()
            EventLinkButton(LocalUriHandler.current, eventId)
            IconButton(onClick = { ChatClickAction(onChatClick, eventId) }, content = `ComposableSingletons$EventDetailScreenKt`.lambda_10)
        }
        Spacer(Modifier.height(8.dp))
        // COMPLETED, CANCELLED and ARCHIVED count as closed. Closed events get no cancel, scan,
        // leave or join buttons.
        val closed = status == EventStatus.COMPLETED || status == EventStatus.CANCELLED || status == EventStatus.ARCHIVED
        // Branches are checked in order, so an organizer who is also marked as joined sees the
        // organizer actions. A visitor on a closed event gets no action at all.
        when {
            isOrganizer -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                PassRow(showQrDialog)
                // ActivateEventAction is offered only while the event is SCHEDULED, EndEventClick
                // only while it is ACTIVE, and CancelEventAction for any status that is not
                // closed.
                if (status == EventStatus.SCHEDULED) {
                    Button(onClick = { ActivateEventAction(scope, repository, eventId, eventState, snackbarMessage) }, modifier = Modifier.fillMaxWidth(),
                        content = `ComposableSingletons$EventDetailScreenKt`.lambda_5)
                }
                if (status == EventStatus.ACTIVE) {
                    Button(onClick = EndEventClick(scope, repository, eventId, eventState, snackbarMessage), modifier = Modifier.fillMaxWidth(),
                        content = `ComposableSingletons$EventDetailScreenKt`.lambda_7)
                }
                if (!closed) {
                    OutlinedButton(onClick = { CancelEventAction(scope, repository, eventId, eventState, snackbarMessage) }, modifier = Modifier.fillMaxWidth(),
                        content = `ComposableSingletons$EventDetailScreenKt`.lambda_6)
                }
                // Invite-only events get a requests button. It opens the dialog at once with the
                // loading flag on, then fills pendingRequests. On failure the list becomes empty,
                // the dialog closes and a snackbar explains.
                if (!isOpen) {
                    OutlinedButton(onClick = {
                        showRequestsDialog.value = true
                        scope.launch {
                            isLoadingRequests.value = true
                            val result = repository.getPendingRequests(eventId)
                            pendingRequests.value = result.getOrNull() ?: emptyList()
                            if (result.isFailure) {
                                showRequestsDialog.value = false
                                snackbarMessage.value = "Could not load join requests."
                            }
                            isLoadingRequests.value = false
                        }
                    }, modifier = Modifier.fillMaxWidth()) {
                        `ComposableSingletons$EventDetailScreenKt`.lambda_18()
                        Spacer(Modifier.width(8.dp))
                        Text("Join Requests")
                    }
                }
            }
            // Joined attendees get the pass row and either a "Checked in" mark or, while the event
            // is not closed, the scan button.
            hasJoined.value -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                PassRow(showQrDialog)
                if (isCheckedIn.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.CheckCircle, null, tint = Color(0xFF2E7D32))
                        Spacer(Modifier.width(8.dp))
                        Text("Checked in", color = Color(0xFF2E7D32), fontWeight = FontWeight.Bold)
                    }
                } else if (!closed) {
                    // scanPass compares the scanned event id with this eventId. A code for another
                    // event only sets a snackbar and makes no request.
                    OutlinedButton(onClick = scanPass, modifier = Modifier.fillMaxWidth()) {
                        `ComposableSingletons$EventDetailScreenKt`.lambda_2()
                        Spacer(Modifier.width(8.dp))
                        Text("Scan to Check In")
                    }
                }
                if (!closed) {
                    OutlinedButton(onClick = { LeaveEventAction(scope, repository, eventId, hasJoined, snackbarMessage) }, modifier = Modifier.fillMaxWidth(),
                        content = `ComposableSingletons$EventDetailScreenKt`.lambda_4)
                }
            }
            // Visitors can join only a non-closed event. The button is disabled while
            // joinRequested is true, and JoinEventAction is told whether the event is open.
            !closed -> Button(
                onClick = JoinEventAction(scope, joinRequested, repository, eventId, isOpen, hasJoined, snackbarMessage),
                enabled = !joinRequested.value,
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(50)).drawWithCache(EventDetailGradientDraw),
            ) { JoinButtonLabel(isOpen, joinRequested)(this) }
        }
    }
}

/** The "Event Pass" row on its primary-coloured pill. */
@Composable
private fun PassRow(showQrDialog: MutableState<Boolean>) {
    // The organizer and attendee blocks both use this row; EventPassRow receives showQrDialog.
    Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.primary) { EventPassRow(showQrDialog)() }
}
