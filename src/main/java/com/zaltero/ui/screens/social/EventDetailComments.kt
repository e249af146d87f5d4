/*
 * Draws the glimpses, comments and reviews part of an event page, plus the dialog for writing a
 * review. EventGlimpsesContent hands all its state holders to EventDetailSections.
 * EventDetailContent lays out the glimpse row and two foldable panels, reading and writing
 * MutableState holders that the caller owns. submitComment posts the typed text, appends the
 * server's comment and always clears the busy flag. The review dialog collects a star rating and
 * text for SubmitReviewAction. Small private composables draw the section headers and the comment
 * and review rows, and two internal ones draw avatars and the add-glimpse tile.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventComment
import com.zaltero.domain.model.social.EventGlimpse
import com.zaltero.domain.model.social.EventReview
import com.zaltero.domain.model.social.SocialEvent
import kotlinx.coroutines.CoroutineScope

/** The glimpses, comments and reviews item: the list item [EventDetailSections] draws. */
@Composable
internal fun LazyItemScope.EventGlimpsesContent(
    glimpses: MutableState<List<EventGlimpse>>,
    isOrganizer: Boolean,
    currentEvent: SocialEvent?,
    selectedGlimpseGroup: MutableState<List<EventGlimpse>?>,
    hasJoined: MutableState<Boolean>,
    pickGlimpseImages: () -> Unit,
    commentsExpanded: MutableState<Boolean>,
    reviewsExpanded: MutableState<Boolean>,
    comments: MutableState<List<EventComment>>,
    reviews: MutableState<List<EventReview>>,
    commentInput: MutableState<String>,
    scope: CoroutineScope,
    isSubmittingComment: MutableState<Boolean>,
    repository: SocialRepository,
    eventId: String,
    snackbarMessage: MutableState<String?>,
    commentsDisplayLimit: MutableState<Int>,
    showReviewDialog: MutableState<Boolean>,
) {
    // EventDetailSections returns content that is run with this LazyItemScope as receiver; every
    // argument is passed through unchanged and in the same order.
    EventDetailSections(
        glimpses, isOrganizer, currentEvent, selectedGlimpseGroup, hasJoined, pickGlimpseImages, commentsExpanded,
        reviewsExpanded, comments, reviews, commentInput, scope, isSubmittingComment, repository, eventId,
        snackbarMessage, commentsDisplayLimit, showReviewDialog,
    )(this)
}

/** Glimpses row, then the comments and reviews panels, inside the sections card. */
@Composable
internal fun EventDetailContent(
    isOrganizer: Boolean,
    glimpseGroups: List<List<EventGlimpse>>,
    currentEvent: SocialEvent?,
    glimpseGradient: Brush,
    selectedGlimpseGroup: MutableState<List<EventGlimpse>?>,
    hasJoined: MutableState<Boolean>,
    pickGlimpseImages: () -> Unit,
    glimpses: MutableState<List<EventGlimpse>>,
    commentsExpanded: MutableState<Boolean>,
    reviewsExpanded: MutableState<Boolean>,
    comments: MutableState<List<EventComment>>,
    reviews: MutableState<List<EventReview>>,
    commentInput: MutableState<String>,
    scope: CoroutineScope,
    isSubmittingComment: MutableState<Boolean>,
    repository: SocialRepository,
    eventId: String,
    snackbarMessage: MutableState<String?>,
    commentsDisplayLimit: MutableState<Int>,
    showReviewDialog: MutableState<Boolean>,
) {
    // Order inside the card: the title content, the glimpse row, then the comments panel, then the
    // reviews panel.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        `ComposableSingletons$EventDetailScreenKt`.lambda_3()
        // The empty text shows only to users who have neither joined nor organize the event; those
        // users skip it even when there are no glimpses.
        if (glimpses.value.isEmpty() && !(hasJoined.value || isOrganizer)) {
            Text("No glimpses yet.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
        // Row items come from GlimpseRowContent, which is built from the grouped glimpses, not
        // from the flat glimpses list.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = GlimpseRowContent(glimpseGroups, isOrganizer, currentEvent, glimpseGradient, selectedGlimpseGroup, hasJoined, pickGlimpseImages),
        )

        // The toggle receives both expansion flags, like the reviews header below, whose handler
        // closes comments when reviews open.
        SectionHeader("Comments (${comments.value.size})", onClick = CommentsToggleAction(commentsExpanded, reviewsExpanded))
        if (commentsExpanded.value) {
            // Only the first commentsDisplayLimit comments are drawn. For example, 12 comments
            // with a limit of 5 draw five rows plus the show-more button.
            comments.value.take(commentsDisplayLimit.value).forEach { CommentRow(it) }
            if (comments.value.size > commentsDisplayLimit.value) {
                // ShowMoreComments changes the limit held in commentsDisplayLimit; the button
                // disappears once the limit reaches the list size.
                TextButton(onClick = ShowMoreComments(commentsDisplayLimit)) { Text("Show more comments") }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = commentInput.value,
                    onValueChange = { commentInput.value = it },
                    placeholder = { Text("Add a comment…") },
                    modifier = Modifier.weight(1f),
                )
                // The icon reads isSubmittingComment, which submitComment sets back to false once
                // the request returns.
                FilledIconButton(
                    onClick = SubmitCommentClick(scope, commentInput, isSubmittingComment, repository, eventId, comments, snackbarMessage),
                    content = { SendButtonIcon(isSubmittingComment)() },
                )
            }
        }

        // average() of an empty list is NaN, which is why the header below checks isEmpty before
        // formatting. For example, stars 5, 4 and 4 give 4.33, shown as "★ 4.3".
        val average = reviews.value.map { it.stars }.average()
        // Opening reviews also closes comments, so at most one panel is open after this tap;
        // closing reviews leaves comments as they were.
        SectionHeader(
            if (reviews.value.isEmpty()) "Reviews (0)" else "Reviews (${reviews.value.size}) ★ ${"%.1f".format(average)}",
            onClick = {
                reviewsExpanded.value = !reviewsExpanded.value
                if (reviewsExpanded.value) commentsExpanded.value = false
            },
        )
        if (reviewsExpanded.value) {
            reviews.value.forEach { ReviewRow(it) }
            // Only users who have joined and are not the organizer get the button that opens the
            // review dialog.
            if (hasJoined.value && !isOrganizer) {
                OutlinedButton(onClick = OpenReviewDialog(showReviewDialog), content = `ComposableSingletons$EventDetailScreenKt`.lambda_8)
            }
        }
    }
}

@Composable
private fun SectionHeader(title: String, onClick: () -> Unit) {
    // Padding comes after clickable, so the vertical padding is part of the full-width touch area.
    Text(
        title,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        fontSize = 16.sp, fontWeight = FontWeight.Bold,
    )
}

@Composable
private fun CommentRow(comment: EventComment) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Comment avatars are 32 dp and use a 0 dp border width.
        GlimpseUserAvatar(comment.authorAvatarUrl, comment.authorName, 32.dp, Modifier, 0.dp)
        Column {
            // Comments marked isOrganizerComment get " · Organizer" after the author name.
            Text(comment.authorName + if (comment.isOrganizerComment) " · Organizer" else "", fontWeight = FontWeight.Bold, fontSize = 13.sp)
            Text(comment.content, fontSize = 14.sp)
            // Each reply is one arrow-prefixed line with its author; only comment.replies is read,
            // so replies are drawn one level deep.
            comment.replies.forEach { Text("↳ ${it.authorName}: ${it.content}", fontSize = 13.sp) }
        }
    }
}

@Composable
private fun ReviewRow(review: EventReview) {
    Column {
        // One star character per point, so stars = 4 gives "★★★★" after the rater's name.
        Text("${review.raterName} " + "★".repeat(review.stars), fontWeight = FontWeight.Bold, fontSize = 13.sp)
        review.comment?.let { Text(it, fontSize = 14.sp) }
    }
}

/** Posts the typed comment, appends it to the list and clears the input. */
internal suspend fun submitComment(
    repository: SocialRepository,
    eventId: String,
    commentInput: MutableState<String>,
    comments: MutableState<List<EventComment>>,
    snackbarMessage: MutableState<String?>,
    isSubmittingComment: MutableState<Boolean>,
) {
    // The text is trimmed before sending. The input is cleared only on success, so a failed post
    // keeps what the user typed for another try.
    repository.addComment(eventId, commentInput.value.trim())
        .onSuccess {
            comments.value = comments.value + it
            commentInput.value = ""
        }
        .onFailure { snackbarMessage.value = "Could not post your comment." }
    // Runs after either outcome, so the send button leaves its busy state whether the post
    // succeeded or failed.
    isSubmittingComment.value = false
}

/** Star picker and text for rating the event; [SubmitReviewAction] sends it. */
@Composable
internal fun EventReviewDialog(
    scope: CoroutineScope,
    repository: SocialRepository,
    eventId: String,
    reviews: MutableState<List<EventReview>>,
    snackbarMessage: MutableState<String?>,
    showReviewDialog: MutableState<Boolean>,
) {
    // Zero means no star has been picked; Submit stays disabled until a value from 1 to 5 is
    // chosen.
    val selectedStars = remember { mutableStateOf(0) }
    val commentText = remember { mutableStateOf("") }
    val isSubmittingReview = remember { mutableStateOf(false) }
    // Drawn over the screen like the pass card: a scrim that closes it, and the card.
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = HideReviewDialog(showReviewDialog)),
        contentAlignment = Alignment.Center,
    ) {
        // The card has its own click handler with no ripple, so a tap on the card is taken there
        // and never reaches the scrim, which would close the dialog.
        Surface(
            shape = RoundedCornerShape(24.dp),
            modifier = Modifier.padding(24.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = QrCardClickAction),
        ) {
            Column(Modifier.padding(20.dp)) {
                ProvideTextStyle(MaterialTheme.typography.titleLarge, `ComposableSingletons$EventDetailScreenKt`.lambda_1)
                // Five star buttons; tapping star n sets the rating to n and fills stars 1 to n.
                // For example, tapping the third star fills three.
                Row {
                    (1..5).forEach { star ->
                        IconButton(onClick = { selectedStars.value = star }) {
                            Icon(
                                if (star <= selectedStars.value) Icons.Default.Star else Icons.Default.StarBorder,
                                contentDescription = "$star stars", tint = Color(0xFFF59E0B),
                            )
                        }
                    }
                }
                OutlinedTextField(commentText.value, { commentText.value = it }, placeholder = { Text("What was it like?") })
                // Cancel closes the dialog through HideReviewDialog, the same handler the scrim
                // uses.
                Row(Modifier.align(Alignment.End)) {
                    TextButton(onClick = HideReviewDialog(showReviewDialog), content = `ComposableSingletons$EventDetailScreenKt`.lambda_17)
                    // Enabled only with at least one star and no request in flight.
                    // SubmitReviewAction receives the busy flag, both input holders, the reviews
                    // list, the snackbar and the dialog flag.
                    TextButton(
                        onClick = SubmitReviewAction(scope, isSubmittingReview, repository, eventId, selectedStars, commentText, reviews, snackbarMessage, showReviewDialog),
                        enabled = selectedStars.value > 0 && !isSubmittingReview.value,
                    ) { SubmitButtonContent(isSubmittingReview) }
                }
            }
        }
    }
}

/** Round avatar: the picture when there is one, else the name's first letter. */
@Composable
internal fun GlimpseUserAvatar(url: String?, name: String, size: Dp, modifier: Modifier, borderWidth: Dp) {
    // The box is sized, clipped to a circle, filled with the primary colour, and then gets a white
    // border of the given width along that circle.
    Box(
        modifier = modifier.size(size).clip(CircleShape).background(MaterialTheme.colorScheme.primary)
            .border(borderWidth, Color.White, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // A null, empty or blank url falls back to the first letter, uppercased. For example,
        // "river" shows "R", and an empty name shows no letter. The letter size is size / 2.2 in
        // sp, so 32 dp gives about 14.5 sp.
        if (url.isNullOrBlank()) {
            Text(name.take(1).uppercase(), color = Color.White, fontSize = (size.value / 2.2f).sp, fontWeight = FontWeight.Bold)
        } else {
            // The primary-colour background sits behind the image, so it shows wherever the image
            // draws nothing.
            AsyncImage(model = url, contentDescription = name, modifier = Modifier.size(size))
        }
    }
}

/** Trailing tile of the glimpse row that opens the picker. */
@Composable
internal fun glimpseAddContent(gradient: Brush, pickGlimpseImages: () -> Unit) {
    // A fixed 120 × 180 dp tile with a 2 dp gradient border on a rounded shape; the whole tile is
    // clickable and calls the picker through PickGlimpseImagesClick.
    Column(
        modifier = Modifier.width(120.dp).height(180.dp).clip(RoundedCornerShape(12.dp))
            .border(2.dp, gradient, RoundedCornerShape(12.dp))
            .clickable(onClick = PickGlimpseImagesClick(pickGlimpseImages)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.Add, null)
        Text("Add Glimpse", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}
