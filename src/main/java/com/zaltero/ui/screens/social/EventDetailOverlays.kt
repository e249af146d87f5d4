/*
 * Builds the overlays of the event detail screen: the event pass card with its QR code, the
 * full-screen glimpse viewer, and the organizer's list of pending join requests with its swipe
 * background. The pass card draws its QR through EventQrCode. It passes the shared
 * isPreparingForDownload, qrCardBounds and showQrDialog holders to its capture and dismiss
 * actions, so the screen and those actions work on one state. GlimpseViewer keeps its own index
 * and progress for each group and is closed by clearing selectedGlimpseGroup. JoinRequestsList
 * chooses between a spinner, an empty note and a keyed list using the loading flag and the pending
 * list.
 */
package com.zaltero.ui.screens.social

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zaltero.data.remote.dto.social.JoinRequestApiDto
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventGlimpse
import com.zaltero.ui.components.GlimpseThumbnail
import com.zaltero.ui.components.isVideoUrl
import com.zaltero.ui.utils.ImageCaptureHelper
import kotlinx.coroutines.CoroutineScope

/** Taps on the card itself do nothing, so they don't reach the backdrop that closes it. */
internal object QrCardClickAction : () -> Unit {
    override fun invoke() {}
}

/** The event pass: cover, title, the check-in QR code, and Download / Cancel. */
@Composable
internal fun QrCardContent(
    displayImageUrl: String,
    displayTitle: String,
    eventId: String,
    isPreparingForDownload: MutableState<Boolean>,
    scope: CoroutineScope,
    qrCardBounds: MutableState<Rect?>,
    captureHelper: ImageCaptureHelper,
    showQrDialog: MutableState<Boolean>,
) {
    // drawWithContent comes before padding in the chain, so the sweep border is drawn over the
    // card's full bounds, padding included, while the children are inset by 24dp.
    Column(
        modifier = Modifier.drawWithContent(SweepBorderDraw).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A blank URL skips the cover entirely instead of leaving 120dp of empty space.
        if (displayImageUrl.isNotBlank()) {
            GlimpseThumbnail(displayImageUrl, modifier = Modifier.fillMaxWidth().height(120.dp))
        }
        Text("EVENT PASS", color = Color(0xFF00E5FF), fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
        Text(displayTitle, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        // The QR encodes the pass link built from eventId, in a fixed 200dp square.
        EventQrCode(eventPassLink(eventId), Modifier.size(200.dp))
        // The buttons are left out of the saved picture.
        if (!isPreparingForDownload.value) {
            // Both actions share showQrDialog. The capture action also gets the scope, the bounds
            // holder and the capture helper.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                TextButton(onClick = QrDismissAction(showQrDialog), content = `ComposableSingletons$EventDetailScreenKt`.lambda_17)
                Button(
                    onClick = EventDetailQrCaptureAction(scope, isPreparingForDownload, qrCardBounds, captureHelper, showQrDialog),
                    content = `ComposableSingletons$EventDetailScreenKt`.lambda_16,
                )
            }
        }
    }
}

/** Draws [content] as a QR code, black modules on white. */
@Composable
internal fun EventQrCode(content: String, modifier: Modifier) {
    // Encoding runs once for each distinct content. Width and height 0 ask ZXing for no minimum
    // size, so the matrix comes back at the code's own module count plus its quiet margin.
    val matrix = remember(content) { QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0) }
    Canvas(modifier.semantics { contentDescription = "QR code: $content" }) {
        // Each module gets one square cell, sized from the shorter side so the code stays square:
        // a 600px canvas over a 30-module matrix gives 20px cells.
        val cell = size.minDimension / matrix.width
        // The white fill covers the whole canvas first, so light modules and any leftover edge
        // need no drawing; only dark modules are painted below.
        drawRect(Color.White)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            if (matrix.get(x, y)) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
        }
    }
}

/** Full-screen viewer of one user's glimpses: timed bars, taps step through, Close leaves. */
@Composable
internal fun GlimpseViewer(group: List<EventGlimpse>, selectedGlimpseGroup: MutableState<List<EventGlimpse>?>) {
    // Both holders are keyed on group, so opening another user's glimpses starts again at index 0
    // with an empty bar.
    val currentIndex = remember(group) { mutableStateOf(0) }
    val progress = remember(group) { Animatable(0f) }
    // If the index is past the end of the group, nothing is drawn.
    val glimpse = group.getOrNull(readIndex(currentIndex)) ?: return
    val isVideo = glimpse.mediaUrl.isVideoUrl()
    // Because the effect is keyed on group and index, it is cancelled and restarted on each step.
    // Every glimpse therefore gets a fresh run with its own isVideo value.
    LaunchedEffect(group, currentIndex.value) {
        animateProgressAndAdvance(progress, isVideo, group, currentIndex, selectedGlimpseGroup)
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // pointerInput is keyed on group, so the swipe detector restarts with the current list
        // instead of keeping an old one.
        Box(Modifier.fillMaxSize().pointerInput(group) { detectSwipes(group, currentIndex, selectedGlimpseGroup) }) {
            GlimpseThumbnail(glimpse.mediaUrl, modifier = Modifier.fillMaxSize())
        }
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            LinearProgressIndicator(progress = { progress.value }, modifier = Modifier.fillMaxWidth())
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(top = 8.dp)) {
                GlimpseUserAvatar(glimpse.userAvatar, glimpse.userName, 32.dp, Modifier, 1.dp)
                // The counter is 1-based: index 0 in a group of 3 reads 1/3.
                Text(" ${glimpse.userName}  ${readIndex(currentIndex) + 1}/${group.size}", color = Color.White, modifier = Modifier.weight(1f))
                IconButton(onClick = ClearSelectedGlimpseGroup(selectedGlimpseGroup), content = `ComposableSingletons$EventDetailScreenKt`.lambda_13)
            }
        }
        // Videos don't move on by themselves.
        if (isVideo) {
            // For videos this button is the way forward. It gets the same group, index and
            // selection holders that the swipes use.
            TextButton(onClick = AdvanceOrClose(group, currentIndex, selectedGlimpseGroup), modifier = Modifier.align(Alignment.BottomEnd)) {
                Text("Next", color = Color.White)
            }
        }
    }
}

/** Organizer's list of pending join requests; each row is swiped to approve or reject. */
@Composable
internal fun JoinRequestsList(
    isLoadingRequests: MutableState<Boolean>,
    pendingRequests: MutableState<List<JoinRequestApiDto>>,
    scope: CoroutineScope,
    repository: SocialRepository,
    snackbarMessage: MutableState<String?>,
) {
    // Order matters here: while loading, the spinner shows even if the list is empty or still
    // holds earlier requests.
    when {
        isLoadingRequests.value -> Box(Modifier.fillMaxWidth().height(100.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        pendingRequests.value.isEmpty() -> Text("No pending requests.", modifier = Modifier.padding(16.dp), color = Color.Gray)
        else -> {
            val items = pendingRequests.value
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each row is keyed by its request's id when JoinRequestIdSelector returns one,
                // and otherwise by its position. This keeps a row's swipe state with its request
                // when earlier rows are removed.
                items(items.size, key = { JoinRequestIdSelector(items[it]) ?: it }) { index ->
                    JoinRequestItem(items, scope, repository, pendingRequests, snackbarMessage)(this, index)
                }
            }
        }
    }
}

/** A join request row: who asks, and how to answer. */
@Composable
internal fun JoinRequestCard(req: JoinRequestApiDto) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // A missing name falls back to "user" for both the avatar and the heading.
        GlimpseUserAvatar(req.userAvatarUrl, req.userName ?: "user", 40.dp, Modifier, 0.dp)
        Column(Modifier.padding(start = 10.dp)) {
            Text(req.userName ?: "user", fontWeight = FontWeight.Bold)
            // The message line appears only when the request carries one.
            req.message?.let { Text(it, fontSize = 13.sp) }
            Text("Swipe right to approve, left to reject", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** Shows what letting go of the swipe will do: green approve, red reject. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun JoinRequestSwipeBackground(state: SwipeToDismissBoxState) {
    // dismissDirection follows the drag: StartToEnd is a swipe toward the end edge (right in
    // left-to-right layouts) and EndToStart is the opposite. At rest neither is true, so the
    // background stays transparent and no icon shows.
    val approve = state.dismissDirection == SwipeToDismissBoxValue.StartToEnd
    val reject = state.dismissDirection == SwipeToDismissBoxValue.EndToStart
    // The icon sits at the start edge for approve and at the end edge otherwise, so it appears on
    // the side the card moves away from.
    Box(
        Modifier.fillMaxSize().background(if (approve) Color(0xFF2E7D32) else if (reject) Color(0xFFD32F2F) else Color.Transparent, RoundedCornerShape(12.dp))
            .padding(horizontal = 20.dp),
        contentAlignment = if (approve) Alignment.CenterStart else Alignment.CenterEnd,
    ) {
        if (approve) Icon(Icons.Default.Check, "Approve", tint = Color.White)
        if (reject) Icon(Icons.Default.Close, "Reject", tint = Color.White)
    }
}
