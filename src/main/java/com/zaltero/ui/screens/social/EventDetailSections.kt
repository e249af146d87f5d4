/*
 * Renders the event detail block as one lazy-list item. It groups the glimpses by posting user,
 * wraps everything in a padded, rounded surface card, and passes every held state and callback on
 * to EventDetailContent. The class only keeps references to the MutableState objects it is given.
 * Those objects are shared with whoever built it, so a write made through any of them is seen by
 * every other holder of the same state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.EventComment
import com.zaltero.domain.model.social.EventGlimpse
import com.zaltero.domain.model.social.EventReview
import com.zaltero.domain.model.social.SocialEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Implements a composable function type, so an instance can be passed straight in as lazy item
 * content instead of a lambda.
 */
class EventDetailSections(
    private val glimpses: MutableState<List<EventGlimpse>>,
    private val isOrganizer: Boolean,
    private val currentEvent: SocialEvent?,
    private val selectedGlimpseGroup: MutableState<List<EventGlimpse>?>,
    private val hasJoined: MutableState<Boolean>,
    private val pickGlimpseImages: () -> Unit,
    private val commentsExpanded: MutableState<Boolean>,
    private val reviewsExpanded: MutableState<Boolean>,
    private val comments: MutableState<List<EventComment>>,
    private val reviews: MutableState<List<EventReview>>,
    private val commentInput: MutableState<String>,
    private val scope: CoroutineScope,
    private val isSubmittingComment: MutableState<Boolean>,
    private val repository: SocialRepository,
    private val eventId: String,
    private val snackbarMessage: MutableState<String?>,
    private val commentsDisplayLimit: MutableState<Int>,
    private val showReviewDialog: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The glimpses are regrouped on every call. groupBy keeps the order in which each userId first
     * appears, so glimpses [a1, b1, a2] become [[a1, a2], [b1]], and an empty list gives no
     * groups.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val glimpseGradient = Brush.linearGradient(
            colors = listOf(Color(0xFFC026D3), Color(0xFFEA580C), Color(0xFFF59E0B)),
        )
        // One group of glimpses per posting user
        val glimpseGroups = readGlimpses(glimpses).groupBy { it.userId }.values.toList()

        // The card sits 16dp in from each side and 8dp above and below, so stacked items have
        // visible gaps.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 2.dp,
        ) {
            // These arguments are positional, so their order must match EventDetailContent's
            // parameter list exactly. Several share a type, such as the MutableState<Boolean>
            // flags, so swapping two of them would still compile.
            EventDetailContent(
                isOrganizer,
                glimpseGroups,
                currentEvent,
                glimpseGradient,
                selectedGlimpseGroup,
                hasJoined,
                pickGlimpseImages,
                glimpses,
                commentsExpanded,
                reviewsExpanded,
                comments,
                reviews,
                commentInput,
                scope,
                isSubmittingComment,
                repository,
                eventId,
                snackbarMessage,
                commentsDisplayLimit,
                showReviewDialog,
            )
        }
    }
}
