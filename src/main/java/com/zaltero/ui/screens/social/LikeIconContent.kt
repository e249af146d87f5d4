package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Like icon: a filled red heart when liked, an outlined neutral one otherwise. It reads state only
 * and never changes it.
 */
internal class LikeIconContent(
    private val isLiked: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, i: Int) {
        if ((i and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -635112067,
                i,
                -1,
                "com.zaltero.ui.screens.social.EventDetailScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EventDetailScreen.kt:676)"
            )
        }
        // Reading the state here subscribes this body to it, so toggling the like recomposes the
        // icon.
        val vector = if (readLiked(isLiked)) Icons.Default.Favorite else Icons.Default.FavoriteBorder
        // The theme colour lookup sits in its own replaceable group. Start and end must stay
        // paired around it.
        composer.startReplaceableGroup(-2126866836)
        val color = if (readLiked(isLiked)) Color.Red else MaterialTheme.colorScheme.onSurfaceVariant
        composer.endReplaceableGroup()
        Icon(
            imageVector = vector,
            contentDescription = "Like",
            modifier = Modifier.size(20.dp),
            tint = color
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
