/*
 * Composable Cancel button that closes the business setup dialog by setting the shared visibility
 * flag to false.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SocialProfileCancelButtonContent(
    private val showBusinessSetupDialog: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        // Remembered so the same lambda instance survives recompositions.
        val onDismiss = remember { { showBusinessSetupDialog.value = false } }
        TextButton(onClick = onDismiss) {
            Text("Cancel")
        }
    }
}
