/*
 * Composable "Close" text button whose click runs a remembered DismissRequestsDialogFromButton, so
 * recompositions reuse the one callback created on first composition.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun RequestsDismissButton(
    showRequestsDialog: androidx.compose.runtime.MutableState<Boolean>,
) {
    TextButton(onClick = remember { DismissRequestsDialogFromButton(showRequestsDialog) }) { Text("Close") }
}
