/*
 * Flips the shared comments-expanded flag and, when that opens comments, closes reviews so the two
 * panels don't stay open together.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

// Toggle expanded state
internal class CommentsToggleAction(
    private val commentsExpanded: MutableState<Boolean>,
    private val reviewsExpanded: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        commentsExpanded.value = !commentsExpanded.value
        if (commentsExpanded.value) {
            reviewsExpanded.value = false
        }
    }
}
