/*
 * Loops forever over pointer events, turning each fresh touch-down into glimpse navigation: the
 * left 30% of the width steps back, anywhere else steps forward or passes null at the end.
 */
package com.zaltero.ui.screens.social

import com.zaltero.domain.model.social.EventGlimpse

suspend fun androidx.compose.ui.input.pointer.AwaitPointerEventScope.handleSwipes(
    group: List<EventGlimpse>,
    currentIndex: androidx.compose.runtime.MutableState<Int>,
    selectedGlimpseGroup: androidx.compose.runtime.MutableState<List<EventGlimpse>?>,
) {
    while (true) {
        val event = awaitPointerEvent(androidx.compose.ui.input.pointer.PointerEventPass.Initial)
        val touch = event.changes.firstOrNull() ?: continue
        if (touch.type != androidx.compose.ui.input.pointer.PointerType.Touch) continue
        // Only new presses count; a finger already down, moving or lifting triggers nothing.
        if (!touch.pressed || touch.previousPressed) continue
        touch.consume()
        val x = touch.position.x
        val width = size.width.toFloat()
        when {
            // With width 1000, x 250 steps back unless the index is 0, while x 300 steps forward.
            x < width * 0.3f -> if (readIndex(currentIndex) > 0) writeIndex(currentIndex, readIndex(currentIndex) - 1)
            else -> if (readIndex(currentIndex) < group.size - 1) writeIndex(currentIndex, readIndex(currentIndex) + 1) else setSelectedGlimpseGroup(selectedGlimpseGroup, null)
        }
    }
}
