/*
 * Renders news posts in two ways: a horizontal ticker of cards with previous and next buttons, and
 * a full-screen story viewer that steps through one post's media on a timer. The ticker keeps a
 * single selected index in state. Changing that index drives a scroll effect, and every card reads
 * the same index through the item builder. The viewer keeps a media index per post and derives the
 * shown item from it. An effect keyed on that index advances it, so each index change restarts the
 * timing for the new item.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.zaltero.domain.model.social.SocialPost
import kotlinx.coroutines.launch

/** A row of the hottest news around the user; a card opens the news story. */
@Composable
internal fun HotNewsTicker(posts: List<SocialPost>, onNewsClick: (String) -> Unit, modifier: Modifier = Modifier) {
    // With more than one post the row repeats, so the ticker can keep moving forward
    val isInfinite = posts.size > 1
    // Repeating the posts 20 times gives the row room to keep scrolling forward. Item i shows
    // posts[i % size], so with 3 posts there are 60 items and item 7 is posts[1]. With zero or one
    // post the list is used as is, and an empty list leaves only the header.
    val displayList = if (isInfinite) List(posts.size * 20) { posts[it % posts.size] } else posts
    // Keyed on posts, so a new list resets the selection to the first item instead of keeping an
    // index that may be past its end.
    val activeIndex = remember(posts) { mutableStateOf(0) }
    val listState = rememberLazyListState()
    // Runs again on each change of the index, cancelling any scroll still in progress and
    // animating to the new item. It also runs once at 0 on entry.
    LaunchedEffect(activeIndex.value) { listState.animateScrollToItem(activeIndex.value) }

    Column(modifier = modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Hot News", fontWeight = FontWeight.Bold, fontSize = 16.sp, modifier = Modifier.weight(1f))
            if (isInfinite) {
                IconButton(onClick = PreviousNewsClick(activeIndex)) {
                    Icon(Icons.Default.ChevronLeft, contentDescription = "Previous news")
                }
                // Receives the repeated list's length rather than posts.size, so any bound it
                // applies covers all 20 copies (60 for three posts).
                IconButton(onClick = AdvanceNewsIndexClick(displayList.size, activeIndex)) {
                    Icon(Icons.Default.ChevronRight, contentDescription = "Next news")
                }
            }
        }
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each item gets the whole repeated list, the repeat flag and the shared index. The
            // built content is invoked with this item scope and its position.
            items(displayList.size) { HotNewsTickerItem(displayList, isInfinite, activeIndex, onNewsClick)(this, it) }
        }
    }
}

/**
 * A card with a badge and up to two lines of the post text. A selected card gets a 2dp primary
 * border instead of a faint 1dp outline. The fixed 240dp width keeps every ticker card the same
 * size whatever the text length.
 */
@Composable
internal fun HotNewsTickerCard(post: SocialPost, isSelected: Boolean, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.width(240.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFFFFB300).copy(alpha = 0.15f))) {
                NewsBadge(isSystemInDarkTheme())()
            }
            Spacer(Modifier.width(8.dp))
            Text(post.content, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * One news post full screen: its media advance every 5 s (a video plays 30 s once started),
 * with previous/next buttons, like, and a link to the place on the map. Opening it counts a view.
 */
@Composable
internal fun NewsStoryViewer(post: SocialPost, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    // Images come first and the video, if any, is appended last. The isVideo check below depends
    // on that order.
    val mediaUrls = post.imageUrls + listOfNotNull(post.videoUrl)
    val mediaCount = mediaUrls.size
    // Keyed on the post id, so opening another post starts at its first media item.
    val currentIndex = remember(post.id) { mutableStateOf(0) }
    // The upper bound is floored at 0, so a post with no media gets the range 0..0 instead of an
    // invalid one. In that case getOrNull finds nothing and only the overlays draw.
    val index = currentIndex.value.coerceIn(0, (mediaCount - 1).coerceAtLeast(0))
    val isVideo = post.videoUrl != null && index == mediaCount - 1
    // Resets on every move. Images start ready, while a video starts not ready and waits for the
    // play tap.
    val videoReady = remember(post.id, index) { mutableStateOf(!isVideo) }
    // Restarts at 0 for each media item. With a single item the effect below never runs, so the
    // bar stays at 0.
    val progress = remember(post.id, index) { mutableStateOf(0f) }

    // Keyed only on the post id, so the view is recorded once per opened post, not once per media
    // item.
    LaunchedEffect(post.id) { recordSocialPostView(post) }
    // Also keyed on videoReady.value, so when a video becomes ready the effect restarts and its
    // timing begins. Any index change cancels the running effect before the next item's starts.
    LaunchedEffect(post.id, index, videoReady.value) {
        if (mediaCount > 1 && videoReady.value) {
            if (isVideo) {
                // For a video, the progress animation is awaited first and only then is the index
                // advanced.
                animateNewsProgress(true, videoReady, progress)
                MediaIndexAdvance(mediaCount, currentIndex)()
            } else {
                // For an image, the progress runs in a child coroutine alongside the advance call.
                // Because it is a child of the effect, it is cancelled when the index changes.
                launch { animateNewsProgress(false, videoReady, progress) }
                advanceNewsIndex(mediaCount, currentIndex)
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        mediaUrls.getOrNull(index)?.let { url ->
            if (isVideo && !videoReady.value) {
                // Until videoReady turns true only the glyph is shown, and the effect above stays
                // idle.
                Box(Modifier.align(Alignment.Center).clickable(onClick = VideoReadyClick(videoReady))) {
                    PlayGlyph()
                }
            } else {
                AsyncImage(model = url, contentDescription = "News media", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
        }
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            LinearProgressIndicator(progress = ProgressValue(progress.value), modifier = Modifier.fillMaxWidth())
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.clip(RoundedCornerShape(6.dp)).background(Color.White.copy(alpha = 0.15f))) {
                    NewsBadge(true)()
                }
                // The count is floored at 1, so a post with no media reads 1 / 1. The third of 4
                // items reads 3 / 4.
                Text(
                    "  ${index + 1} / ${mediaCount.coerceAtLeast(1)}",
                    color = Color.White,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = onDismiss, content = `ComposableSingletons$HighlightsCarouselKt`.lambda_6)
            }
        }
        Column(modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)).padding(16.dp)) {
            Text(post.content, color = Color.White, fontSize = 15.sp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (mediaCount > 1) {
                    // These act on the same currentIndex as the timer, so a tap restarts the
                    // effect and the progress for the new item.
                    IconButton(onClick = PreviousNewsClick(currentIndex)) {
                        Icon(Icons.Default.ChevronLeft, contentDescription = "Previous media", tint = Color.White)
                    }
                    IconButton(onClick = AdvanceNewsIndexClick(mediaCount, currentIndex)) {
                        Icon(Icons.Default.ChevronRight, contentDescription = "Next media", tint = Color.White)
                    }
                }
                // The heart and the counts come from the post passed in, so they change only when
                // the caller supplies an updated post.
                IconButton(onClick = LikePostClick(scope, post)) {
                    Icon(
                        if (post.isLikedByMe) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = if (post.isLikedByMe) "Unlike" else "Like",
                        tint = if (post.isLikedByMe) Color(0xFFE53935) else Color.White
                    )
                }
                Text("${post.likeCount} likes · ${post.viewCount} views", color = Color.White, fontSize = 12.sp, modifier = Modifier.weight(1f))
                if (!post.locationName.isNullOrBlank()) {
                    TextButton(onClick = MapLinkOpener(post, uriHandler)) {
                        Text(post.locationName, color = Color.White, fontSize = 12.sp, maxLines = 1)
                    }
                }
            }
        }
    }
}
