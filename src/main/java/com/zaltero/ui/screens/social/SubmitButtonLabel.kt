/*
 * Supplies the submit button's label, which follows the shared isSubmitting state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SubmitButtonLabel(
    private val isSubmitting: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Reading isSubmitting here makes the label recompose when it changes: true shows
        // "Submitting...", false shows "Send Offer".
        Text(
            if (isSubmitting.value) "Submitting..." else "Send Offer",
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}
