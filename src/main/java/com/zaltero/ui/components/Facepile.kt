/*
 * Draws a row of circular avatars that overlap, with an optional dark "+N" badge at the end for
 * people who are not shown. Each item is moved left by overlapDp times its position, so it covers
 * part of the item before it. Earlier avatars get a higher z-order, so they are drawn on top. The
 * badge count comes from totalCount, not from the length of the list.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil3.compose.AsyncImage

@Composable
fun Facepile(
    avatarUrls: List<String>,
    totalCount: Int,
    modifier: Modifier = Modifier,
    maxDisplay: Int = 3,
    avatarSize: Dp = 24.dp,
    overlapDp: Dp = 8.dp,
    borderColor: Color = Color.White,
    borderWidth: Dp = 1.dp,
    showExtra: Boolean = true
) {
    // At most maxDisplay URLs are drawn. A shorter list draws all of its URLs, and an empty list
    // draws none.
    val displayUrls = avatarUrls.take(maxDisplay)
    
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With overlapDp 8.dp, index 2 shifts 16.dp left. With maxDisplay 3, indices 0, 1 and 2
        // get zIndex 3, 2 and 1, so the first avatar sits on top. Offset does not change layout
        // size, so the Row still reserves the full width of every item.
        displayUrls.forEachIndexed { index, url ->
            AsyncImage(
                model = url,
                contentDescription = "Participant",
                modifier = Modifier
                    .offset(x = -(overlapDp * index))
                    .size(avatarSize)
                    .clip(CircleShape)
                    .border(borderWidth, borderColor, CircleShape)
                    .zIndex((maxDisplay - index).toFloat()),
                contentScale = ContentScale.Crop
            )
        }
        
        // The badge appears only when totalCount exceeds maxDisplay; for example, totalCount 7
        // with maxDisplay 3 shows "+4".
        if (showExtra && totalCount > maxDisplay) {
            val extra = totalCount - maxDisplay
            // The badge shifts by displayUrls.size times the overlap, as the next avatar would.
            // zIndex 0 places it beneath every avatar.
            Box(
                modifier = Modifier
                    .offset(x = -(overlapDp * displayUrls.size))
                    .size(avatarSize)
                    .clip(CircleShape)
                    .background(Color.DarkGray)
                    .border(borderWidth, borderColor, CircleShape)
                    .zIndex(0f),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "+$extra",
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
