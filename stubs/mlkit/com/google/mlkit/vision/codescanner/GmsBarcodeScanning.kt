// Stand-in for the ML Kit code scanner (com.google.android.gms:play-services-code-scanner), which
// cannot be had here. It is a camera that "sees" what a test or run queued with
// GmsBarcodeScanning.queueScan(rawValue): startScan() yields the next queued value, or fails
// when nothing is queued.
package com.google.mlkit.vision.codescanner

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode

class GmsBarcodeScannerOptions private constructor(val formats: Int) {
    class Builder {
        private var formats = Barcode.FORMAT_ALL_FORMATS
        fun setBarcodeFormats(format: Int, vararg more: Int) = apply { formats = more.fold(format) { a, b -> a or b } }
        fun build() = GmsBarcodeScannerOptions(formats)
    }
}

class GmsBarcodeScanner internal constructor(private val options: GmsBarcodeScannerOptions) {
    fun startScan(): Task<Barcode> {
        val value = synchronized(GmsBarcodeScanning) { GmsBarcodeScanning.queue.removeFirstOrNull() }
            ?: return Tasks.forException(IllegalStateException("Scan cancelled: no code in view"))
        return Tasks.forResult(Barcode(value, Barcode.FORMAT_QR_CODE))
    }
}

object GmsBarcodeScanning {
    internal val queue = ArrayDeque<String>()

    @JvmStatic fun getClient(context: Context, options: GmsBarcodeScannerOptions) = GmsBarcodeScanner(options)

    /** The next scan reads this value (for tests and runs). */
    fun queueScan(rawValue: String) { synchronized(this) { queue.addLast(rawValue) } }
}
