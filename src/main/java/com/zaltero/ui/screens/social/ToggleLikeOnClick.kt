/*
 * Click handler that launches repository.toggleLike in the given scope and, on success, stores the
 * returned liked flag into isLiked through writeLiked.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.SocialRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleLikeOnClick(
    private val scope: CoroutineScope,
    private val repository: SocialRepository,
    private val eventId: String,
    private val isLiked: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            val result = repository.toggleLike(eventId)
            if (result.isSuccess) {
                // A successful Result that holds null writes the current value back, so the flag
                // stays as it was, and a failure writes nothing.
                val it = readLiked(isLiked)
                writeLiked(isLiked, result.getOrNull() ?: it)
            }
        }
    }
}
