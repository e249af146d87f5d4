/*
 * Renders a heart icon button whose look follows a shared liked flag. Tapping it toggles the like
 * through the repository in a coroutine and stores the value the repository returns.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.EggWhiteWarm
import com.zaltero.ui.theme.ZalteroRed
import kotlinx.coroutines.launch

@Composable
private fun LikeButton(
    scope: kotlinx.coroutines.CoroutineScope,
    repository: com.zaltero.data.repository.SocialRepository,
    eventId: String,
    isLikedState: MutableState<Boolean>
) {
    IconButton(
        onClick = {
            scope.launch {
                // The flag takes the returned value instead of being flipped locally, so it
                // matches the repository's state, and on failure it stays unchanged.
                repository.toggleLike(eventId)
                    .onSuccess { isNowLiked ->
                        isLikedState.value = isNowLiked
                    }
            }
        }
    ) {
        // Reading isLikedState.value here recomposes the icon when the flag changes: filled red
        // when liked, outlined warm white otherwise.
        Icon(
            imageVector = if (isLikedState.value) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = "Like Event",
            tint = if (isLikedState.value) ZalteroRed else EggWhiteWarm,
            modifier = Modifier.size(20.dp)
        )
    }
}
