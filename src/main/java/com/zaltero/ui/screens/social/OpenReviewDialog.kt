/*
 * A callback that opens the review dialog by writing true into showReviewDialog.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

class OpenReviewDialog(
    private val showReviewDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = writeShowReviewDialog(showReviewDialog, true)
}
