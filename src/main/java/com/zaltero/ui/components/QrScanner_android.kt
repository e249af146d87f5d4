/*
 * Builds a code scanner limited to QR codes and returns a function that starts a new scan each
 * time it is called.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

// Android implementation returning a lambda that triggers the scanner
@Composable
fun rememberQrScanner(onResult: (String) -> Unit): () -> Unit {
    val context = LocalContext.current
        // This is created under remember with no keys, so every recomposition reuses the same
        // client.
        val scanner = remember {
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        GmsBarcodeScanning.getClient(context, options)
    }

    return {
        scanner.startScan()
            .addOnSuccessListener { barcode ->
                barcode.rawValue?.let(onResult)
            }
            .addOnFailureListener {
            }
    }
}
