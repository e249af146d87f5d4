/*
 * Shows the save-UPI confirmation question, reading the scanned ID from state so the text updates
 * whenever that value changes.
 */
package com.zaltero.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun SaveUpiPromptText(tempScannedUpi: MutableState<String>) {
    Text("Do you want to save '${tempScannedUpi.value}' as your default UPI ID for future withdrawals?")
}
