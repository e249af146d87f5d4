/*
 * Renders one lazy-list item of the event detail screen: a rounded, shadowed card pulled 24dp
 * upward, then an 8dp gap. Every display value and shared state holder is taken at construction
 * and passed on unchanged, in the same order, to EventDetailSurfaceContent, which draws the card's
 * contents. This class only adds the card frame and the spacing around that content.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.remote.dto.social.JoinRequestApiDto
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.SocialEvent

import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState fields are handed on as the same objects the caller holds, so any write made
 * through them inside the card changes the caller's state directly.
 */
internal class EventDetailItemContent(
    private val displayTitle: String,
    private val currentEvent: SocialEvent?,
    private val mockEvent: SocialEvent?,
    private val displayDescription: String,
    private val isOrganizer: Boolean,
    private val displayParticipants: Int,
    private val displayLocation: String?,
    private val displayDistance: Double,
    private val quotes: MutableState<List<BusinessQuoteApiDto>>,
    private val showQrDialog: MutableState<Boolean>,
    private val isCheckedIn: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val repository: SocialRepository,
    private val eventId: String,
    private val snackbarMessage: MutableState<String?>,
    private val isLiked: MutableState<Boolean>,
    private val hasJoined: MutableState<Boolean>,
    private val onChatClick: (String) -> Unit,
    private val eventState: MutableState<SocialEvent?>,
    private val showRequestsDialog: MutableState<Boolean>,
    private val isLoadingRequests: MutableState<Boolean>,
    private val pendingRequests: MutableState<List<JoinRequestApiDto>>,
    private val joinRequested: MutableState<Boolean>,
    private val isOpen: Boolean,
) {
    @Composable
    operator fun invoke(it: LazyItemScope) {
        // Offset moves only where the card is drawn, not its measured slot, so the card overlaps
        // the content above by 24dp without changing the item's size.
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
            shadowElevation = 8.dp,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).offset(y = -24.dp)
        ) {
            // Arguments are positional, so their order must match EventDetailSurfaceContent's
            // parameters; swapping two of the same type, such as the Boolean states, would still
            // compile but mix them up.
            EventDetailSurfaceContent(
                displayTitle,
                currentEvent,
                mockEvent,
                displayDescription,
                isOrganizer,
                displayParticipants,
                displayLocation,
                displayDistance,
                quotes,
                showQrDialog,
                isCheckedIn,
                scope,
                repository,
                eventId,
                snackbarMessage,
                isLiked,
                hasJoined,
                onChatClick,
                eventState,
                showRequestsDialog,
                isLoadingRequests,
                pendingRequests,
                joinRequested,
                isOpen,
            )
        }
        // Emitted outside the Surface, so these 8dp are not part of the card's shape or shadow.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
