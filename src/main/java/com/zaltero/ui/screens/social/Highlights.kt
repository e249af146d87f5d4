/*
 * Shows event highlights in two ways: a sideways pager of cards, each opening its story through
 * onHighlightClick, and a full-screen story viewer that steps through one post's images and then
 * its video. The pager scales and fades each card by its distance from the current page. The
 * viewer keeps its position in a MutableState keyed on the post, clamps it before use, and hands
 * it to the tap handler, which moves it forward or back or dismisses. The two small functions at
 * the end read and write that position.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.zaltero.domain.model.social.SocialPost
import kotlin.math.absoluteValue

/** Highlights of live and past events, paged sideways; a page opens its story. */
@Composable
internal fun HighlightsCarousel(
    highlights: List<SocialPost>,
    onHighlightClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Empty input draws nothing, which also avoids a zero page count and the modulo by size below.
    if (highlights.isEmpty()) return
    val pagerState = rememberPagerState(pageCount = { highlights.size })
    HorizontalPager(
        state = pagerState,
        modifier = modifier.fillMaxWidth().height(180.dp),
        contentPadding = PaddingValues(horizontal = 40.dp),
        pageSpacing = 12.dp
    ) { page ->
        val actualPage = page % highlights.size
        val post = highlights[actualPage]
        // This is the distance from the centered page, capped at 1. With currentPage 2, a fraction
        // of 0.25 and page 3 it is 0.75, giving scale 0.925 and alpha 0.7; the centered page gets
        // scale 1 and alpha 1.
        val offset = ((pagerState.currentPage - page) + pagerState.currentPageOffsetFraction).absoluteValue.coerceIn(0f, 1f)
        // The click handler gets the list and the resolved index, so the card opens the post it
        // shows.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(HighlightGraphicsLayer(scale = 1f - 0.1f * offset, alpha = 1f - 0.4f * offset))
                .clip(RoundedCornerShape(18.dp))
                .background(Color(0xFF1E1B4B))
                .clickable(onClick = HighlightPageClick(onHighlightClick, highlights, actualPage))
        ) {
            post.imageUrls.firstOrNull()?.let { url ->
                AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            // Only the ACTIVE and COMPLETED statuses get a badge; any other status shows none.
            when (post.eventStatus) {
                "ACTIVE" -> Box(Modifier.padding(10.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFE53935))) {
                    LiveBadgeLabel()
                }
                "COMPLETED" -> Box(Modifier.padding(10.dp).clip(RoundedCornerShape(6.dp)).background(MaterialTheme.colorScheme.primary)) {
                    RecapBadgeLabel()
                }
            }
            // The play mark appears whenever the post has a video, drawn over its first image if
            // there is one.
            if (post.videoUrl != null) {
                Box(Modifier.align(Alignment.Center)) { PlayGlyph() }
            }
            // The caption is capped at two lines over a dark translucent band, so it stays
            // readable over any image.
            Text(
                text = post.content,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.45f))
                    .padding(12.dp),
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * A highlight's media full screen. A tap on the left 30% goes back, elsewhere forward; a tap
 * after the last item closes it.
 */
@Composable
internal fun HighlightStoryViewer(post: SocialPost, onDismiss: () -> Unit) {
    // Images come first, and the video, when present, comes last: two images and a video give
    // three items.
    val mediaUrls = post.imageUrls + listOfNotNull(post.videoUrl)
    // Keyed on post.id, so opening another post starts at its first item.
    val currentIndex = remember(post.id) { mutableStateOf(0) }
    // The position is clamped for display: a stored 5 with three items shows item 2. With no items
    // the range is 0..0, so no media is drawn and the counter reads 1 / 1.
    val index = readCurrentIndex(currentIndex).coerceIn(0, (mediaUrls.size - 1).coerceAtLeast(0))
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // The tap handler restarts when the list changes, and it gets the same index holder that
        // is read above.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(mediaUrls) { awaitPointerEventScope { handleHighlightStoryTaps(mediaUrls, onDismiss, currentIndex) } }
        ) {
            mediaUrls.getOrNull(index)?.let { url ->
                AsyncImage(model = url, contentDescription = "Highlight media", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
            Text(
                text = post.content,
                modifier = Modifier.align(Alignment.BottomStart).padding(20.dp),
                color = Color.White,
                fontSize = 16.sp
            )
        }
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Bars up to and including the current one are bright: at index 1 of four, the
                // first two are.
                mediaUrls.indices.forEach { i ->
                    Box(
                        Modifier
                            .weight(1f)
                            .height(3.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(if (i <= index) Color.White else Color.White.copy(alpha = 0.3f))
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${index + 1} / ${mediaUrls.size.coerceAtLeast(1)}", color = Color.White, modifier = Modifier.weight(1f))
                IconButton(onClick = onDismiss, content = `ComposableSingletons$HighlightsCarouselKt`.lambda_3)
            }
        }
    }
}

/**
 * Reads the story position for the viewer and its tap handler; writeCurrentIndex below sets it.
 */
internal fun readCurrentIndex(state: MutableState<Int>): Int = state.value

internal fun writeCurrentIndex(state: MutableState<Int>, value: Int) {
    state.value = value
}
