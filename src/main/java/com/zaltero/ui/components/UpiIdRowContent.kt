/*
 * Renders the trailing controls of the UPI ID field. It reads and writes the same MutableState as
 * the field, so clearing the text triggers recomposition and hides the clear button. The caller
 * supplies the scanner behaviour.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment

/** Trailing icons of the UPI ID field: a clear button while text is present, and the QR scanner button. */
internal class UpiIdRowContent(
    private val qrScanner: () -> Unit,
    private val upiIdText: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An empty string hides the clear button, so it appears only while there is text to
            // remove.
            if (upiIdText.value.isNotEmpty()) {
                IconButton(onClick = { upiIdText.value = "" }) {
                    Icon(Icons.Default.Clear, contentDescription = null)
                }
            }
            IconButton(onClick = { qrScanner() }) {
                Icon(Icons.Default.QrCodeScanner, contentDescription = null)
            }
        }
    }
}
