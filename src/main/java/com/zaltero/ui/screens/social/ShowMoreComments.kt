/*
 * A click handler that raises the shared comment display limit by five on each call, so 10 becomes
 * 15.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

class ShowMoreComments(
    private val commentsDisplayLimit: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        writeCommentsDisplayLimit(commentsDisplayLimit, readCommentsDisplayLimit(commentsDisplayLimit) + 5)
    }
}
