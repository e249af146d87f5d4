/*
 * Fills a glimpse's progress bar from 0 to 1 with linear timing. Only after a non-video glimpse's
 * bar is full does it move the shared index forward, or pass null to setSelectedGlimpseGroup at
 * the group's end.
 */
package com.zaltero.ui.screens.social

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

import com.zaltero.domain.model.social.EventGlimpse

suspend fun animateProgressAndAdvance(
    animatableProgress: Animatable<Float, AnimationVector1D>,
    isVideo: Boolean,
    group: List<EventGlimpse>,
    currentIndex: androidx.compose.runtime.MutableState<Int>,
    selectedGlimpseGroup: androidx.compose.runtime.MutableState<List<EventGlimpse>?>,
) {
    // Restarts from zero so each call shows a full run, whatever value the previous glimpse left
    // behind.
    animatableProgress.snapTo(0f)
    // Videos get a longer bar and do not move on to the next glimpse here
    if (isVideo) {
        animatableProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 10000, easing = LinearEasing)
        )
        return
    }
    animatableProgress.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 5000, easing = LinearEasing)
    )
    // Reached only after the 5 s animateTo completes; if the calling coroutine is cancelled
    // mid-run, this step never executes.
    if (readIndex(currentIndex) < group.size - 1) {
        writeIndex(currentIndex, readIndex(currentIndex) + 1)
    } else {
        setSelectedGlimpseGroup(selectedGlimpseGroup, null)
    }
}
