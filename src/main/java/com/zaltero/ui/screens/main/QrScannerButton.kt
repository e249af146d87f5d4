/*
 * Shows a QR-scanner icon button that runs the supplied callback when tapped. The class itself is
 * the composable function, invoked with no arguments.
 */
package com.zaltero.ui.screens.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Icon button that opens the QR scanner for the UPI field.
 */
internal class QrScannerButton(
    private val qrScanner: () -> Unit
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        val qrScannerInternal: () -> Unit = qrScanner
        // The icon has a null content description, so the button offers no text label to
        // accessibility services.
        IconButton(
            onClick = qrScannerInternal,
            content = { Icon(imageVector = Icons.Default.QrCodeScanner, contentDescription = null) }
        )
    }
}
