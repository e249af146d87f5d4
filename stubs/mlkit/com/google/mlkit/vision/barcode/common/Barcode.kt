// Stand-in for ML Kit's Barcode (com.google.mlkit.vision.barcode.common), which cannot be had here.
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?, val format: Int) {
    companion object {
        const val FORMAT_ALL_FORMATS = 0xFFFF
        const val FORMAT_QR_CODE = 256
    }
}
