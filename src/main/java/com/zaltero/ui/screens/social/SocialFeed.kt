/*
 * Renders a mixed list of feed items as cards in a plain Column, so the caller provides the
 * scrolling. SocialFeed picks the card by item type. Events show an image, a status label,
 * location and distance, hashtags, participants and an amplify button. News posts show the author,
 * text, first image, likes, views and a map link. Each card is keyed by item id, which ties its
 * remembered state to the item rather than to its position. Clicks report only ids; what an id
 * opens is up to the caller.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.domain.model.social.SocialFeedItem
import com.zaltero.domain.model.social.SocialPost
import com.zaltero.ui.components.Facepile

/**
 * A column of feed cards (events and news), used inside a scrolling parent. currentFilter tells
 * whether a filter or search narrowed the list, which changes the empty-state hint.
 */
@Composable
fun SocialFeed(
    events: List<SocialFeedItem>,
    onEventClick: (String) -> Unit,
    onNewsClick: (String) -> Unit,
    onPropagateClick: (String) -> Unit,
    currentFilter: Boolean,
    emptyStateTitle: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The empty state replaces the cards. Its title comes from the caller, and its hint
        // depends on whether a filter is in effect.
        if (events.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(emptyStateTitle, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(6.dp))
                Text(
                    if (currentFilter) "Nothing matches these filters." else "Nothing to show yet. Pull to refresh.",
                    textAlign = TextAlign.Center,
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        // Keeps each card's remembered state, such as the news card's coroutine scope, with its
        // item when the list reorders or items are inserted.
        events.forEach { item ->
            key(item.id) {
                // An item that is neither an event nor a post draws nothing.
                when (item) {
                    is SocialEvent -> SocialEventCard(item, onEventClick, onPropagateClick)
                    is SocialPost -> SocialNewsCard(item, onNewsClick)
                }
            }
        }
    }
}

/**
 * The whole card opens the event. The inner amplify button takes its own clicks, so tapping it
 * does not also open the event.
 */
@Composable
private fun SocialEventCard(event: SocialEvent, onEventClick: (String) -> Unit, onPropagateClick: (String) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onEventClick(event.id) },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Box {
            // Only the first image is used as the cover. With no images the box holds just the
            // status label, which is still drawn at the top end.
            event.imageUrls.firstOrNull()?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(140.dp),
                    contentScale = ContentScale.Crop
                )
            }
            // The dark translucent backing keeps the status label readable over any cover image.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.Black.copy(alpha = 0.55f))
            ) {
                SocialEventStatusLabel(event)()
            }
        }
        Column(modifier = Modifier.padding(14.dp)) {
            Text(event.title, fontWeight = FontWeight.Bold, fontSize = 16.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.LocationOn, contentDescription = null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(4.dp))
                // The distance is added only when known and is printed with one decimal in the
                // default locale. For example, 2.345 gives "Park · 2.3 km", and null gives only
                // the location name.
                Text(
                    text = event.locationName + (event.distanceKm?.let { " · ${"%.1f".format(it)} km" } ?: ""),
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Hashtags are joined as stored with single spaces, so ["#run", "#park"] shows as
            // "#run #park". With none, the text and its spacer are left out.
            if (event.hashtags.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(event.hashtags.joinToString(" "), fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Facepile(avatarUrls = event.participantAvatars, totalCount = event.participantCount)
                Text("${event.participantCount} going", fontSize = 12.sp, modifier = Modifier.weight(1f).padding(start = 6.dp))
                // The count appears only once the user has amplified, as in "Amplified (5)";
                // otherwise the label reads "Amplify".
                TextButton(onClick = PropagateClickAction { onPropagateClick(event.id) }) {
                    Icon(Icons.Default.Campaign, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(4.dp))
                    Text(if (event.isPropagatedByMe) "Amplified (${event.propagationCount})" else "Amplify")
                }
            }
        }
    }
}

/**
 * A card that opens the post on tap. The like and map buttons take their own clicks and do not
 * open it.
 */
@Composable
private fun SocialNewsCard(post: SocialPost, onNewsClick: (String) -> Unit) {
    // Remembered per card, and through the key in SocialFeed per post. Coroutines launched in it
    // end when the card leaves composition.
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onNewsClick(post.id) },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The badge background uses the label color at 12% alpha.
                Box(Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFFE65100).copy(alpha = 0.12f))) {
                    SocialNewsBadgeLabel(post, Color(0xFFE65100))()
                }
                Text(
                    text = "  ${post.authorName} · ${post.timeAgo}",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(post.content, fontSize = 14.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
            // Only the first image is shown, cropped to 160dp. The spacer sits inside the let, so
            // no gap is left when there is no image.
            post.imageUrls.firstOrNull()?.let { url ->
                Spacer(Modifier.height(8.dp))
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The heart and counts come from the post parameter, so they update only when the
                // list supplies a changed post.
                IconButton(onClick = LikePostClick(scope, post)) {
                    Icon(
                        if (post.isLikedByMe) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = if (post.isLikedByMe) "Unlike" else "Like",
                        tint = if (post.isLikedByMe) Color(0xFFE53935) else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                Text("${post.likeCount}", fontSize = 12.sp)
                Spacer(Modifier.width(12.dp))
                Icon(Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(" ${post.viewCount}", fontSize = 12.sp, modifier = Modifier.weight(1f))
                // A missing or blank location name hides the map button.
                if (!post.locationName.isNullOrBlank()) {
                    TextButton(onClick = MapLinkOpener(post, uriHandler)) {
                        Text(post.locationName, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}
