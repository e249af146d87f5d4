/*
 * Builds the horizontal row of glimpse tiles for an event, one tile per group of glimpses, for use
 * as a content block on LazyListScope. Each tile uses the group's first glimpse as its cover and
 * adds a count badge when the group holds several. It also shows the author's avatar. Tapping a
 * tile writes the whole group into selectedGlimpseGroup for whoever observes that state. After the
 * tiles, an add tile wired to pickGlimpseImages is appended only for joined users or the
 * organizer.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.domain.model.social.EventGlimpse
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.ui.components.GlimpseThumbnail

internal class GlimpseRowContent(
    private val groupedGlimpses: List<List<EventGlimpse>>,
    private val isOrganizer: Boolean,
    private val currentEvent: SocialEvent?,
    private val gradient: Brush,
    private val selectedGlimpseGroup: MutableState<List<EventGlimpse>?>,
    private val hasJoined: MutableState<Boolean>,
    private val pickGlimpseImages: () -> Unit,
) : Function1<LazyListScope, Unit> {
    /**
     * Emits one item per group in the order of groupedGlimpses, followed by at most one add tile.
     */
    override fun invoke(LazyRow: LazyListScope) {
        LazyRow.items(
            count = groupedGlimpses.size
        ) { index ->
            val group = groupedGlimpses[index]
            // The first glimpse is the cover, and first() throws on an empty group, so every group
            // must hold at least one glimpse.
            val cover = group.first()
            // Fall back to the organizer's avatar when the glimpse author is the organizer
            val avatarToShow = when {
                !cover.userAvatar.isNullOrBlank() -> cover.userAvatar
                // When currentEvent is null, the safe call makes the URL null and isNullOrBlank
                // true, so this branch fails and the avatar falls through to null.
                cover.userId == currentEvent?.organizerId && !currentEvent?.organizerAvatarUrl.isNullOrBlank() ->
                    currentEvent?.organizerAvatarUrl
                else -> null
            }

            val stackedCount = group.size
            // Tapping stores the whole group, not only the cover, in the shared selection state.
            Box(
                modifier = Modifier
                    .width(120.dp)
                    .height(180.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(2.dp, gradient, RoundedCornerShape(12.dp))
                    .clickable { selectedGlimpseGroup.value = group}
            ){
                GlimpseThumbnail(cover.mediaUrl, modifier = Modifier.fillMaxSize())
                if (stackedCount > 1) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(6.dp)
                            .clip(RoundedCornerShape(50))
                            .background(Color.Black.copy(alpha = 0.65f))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        // The cover is always the first item, so a group of 3 shows 1/3.
                        Text("1/$stackedCount", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
                GlimpseUserAvatar(
                    url = avatarToShow,
                    name = cover.userName,
                    size = 24.dp,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(8.dp),
                    borderWidth = 1.dp
                )
            }
        }
        // hasJoined is read from state on each call, while isOrganizer is fixed for this instance.
        if (hasJoined.value || isOrganizer) {
            LazyRow.item { glimpseAddContent(gradient, pickGlimpseImages) }
        }
    }
}
