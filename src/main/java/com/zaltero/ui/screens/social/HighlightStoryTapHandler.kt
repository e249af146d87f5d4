/*
 * Pointer-input loop that turns touch taps into story navigation, moving an index held in the
 * caller's MutableState back or forward through mediaUrls. The index is read and written through
 * helper functions, and onDismiss runs when a forward tap lands on the last item.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerType

suspend fun AwaitPointerEventScope.handleHighlightStoryTaps(
    mediaUrls: List<String>,
    onDismiss: () -> Unit,
    currentIndex: MutableState<Int>,
) {
    // The loop never returns on its own; it ends only when the suspended await is cancelled.
    while (true) {
        // The Initial pass lets this handler see and consume taps before child elements do.
        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
        val change = event.changes.firstOrNull()
        // Only the first change's press-down edge counts, so holding or dragging never repeats a
        // step; mouse and stylus input is ignored.
        if (change != null && change.type == PointerType.Touch && change.pressed && !change.previousPressed) {
            change.consume()
            // A tap on the left 30% goes back; elsewhere it advances, or dismisses after the last item.
            if (change.position.x < size.width * 0.3f) {
                if (readCurrentIndex(currentIndex) > 0) writeCurrentIndex(currentIndex, readCurrentIndex(currentIndex) - 1)
            } else {
                // With 3 URLs, index 2 dismisses; with an empty list the bound is -1, so any
                // forward tap dismisses.
                if (readCurrentIndex(currentIndex) < mediaUrls.size - 1) {
                    writeCurrentIndex(currentIndex, readCurrentIndex(currentIndex) + 1)
                } else {
                    onDismiss()
                }
            }
        }
    }
}
