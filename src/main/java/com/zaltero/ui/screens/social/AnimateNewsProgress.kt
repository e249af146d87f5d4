/*
 * Sweeps a shared progress value linearly from 0 to 1 over 30 s for video and 5 s otherwise.
 */
package com.zaltero.ui.screens.social

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

internal suspend fun animateNewsProgress(
    isVideo: Boolean,
    videoReady: MutableState<Boolean>,
    progress: MutableState<Float>,
) {
    // The flag is checked once on entry; when it is false, the function returns at once and
    // progress keeps its value.
    if (videoReady.value) {
        animate(initialValue = 0f, targetValue = 1f, animationSpec = tween(if (isVideo) 30000 else 5000, easing = LinearEasing)) { value, _ ->
            progress.value = value
        }
    }
}
