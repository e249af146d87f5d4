/*
 * A no-argument callback that closes the review dialog by setting its shared visibility state to
 * false.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class HideReviewDialog(
    private val showReviewDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showReviewDialog.value = false
    }
}
