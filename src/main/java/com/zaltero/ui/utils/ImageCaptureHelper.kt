/*
 * Renders a rectangle of a view into a bitmap and writes it as a PNG to the shared image
 * collection through MediaStore, with a toast that reports the outcome. captureAndSave clamps the
 * rectangle to the view, draws the view into an offset canvas, inserts a media row and then
 * streams the compressed image into it. rememberImageCaptureHelper ties one helper to the view
 * hosting the current composition.
 */
package com.zaltero.ui.utils

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalView
import com.zaltero.ui.ZalteroPlatform
import kotlin.math.roundToInt

/**
 * Saves an area of the screen (in the root view's pixels) as a PNG in the device's Pictures.
 */
class ImageCaptureHelper(private val view: View) {
    fun captureAndSave(bounds: Rect): Boolean {
        // Example on a 1080-wide view: a left of -20.4 rounds to -20 and clamps to 0. A rectangle
        // starting at 1000 with a width of 200 keeps its left and has its width capped at 80.
        val left = bounds.left.roundToInt().coerceIn(0, view.width)
        val top = bounds.top.roundToInt().coerceIn(0, view.height)
        val width = bounds.width.roundToInt().coerceAtMost(view.width - left)
        val height = bounds.height.roundToInt().coerceAtMost(view.height - top)
        // An empty rectangle, or one that lies wholly outside the view, returns false before any
        // bitmap is made, and no toast is shown.
        if (width <= 0 || height <= 0) return false
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Translating by the negative offset puts the view's (left, top) pixel at the bitmap
        // origin, and the bitmap size clips everything else.
        Canvas(bitmap).apply { translate(-left.toFloat(), -top.toFloat()) }.also { view.draw(it) }
        val resolver = view.context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "zaltero_pass_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        // An exception from insert, openOutputStream or compress counts as a failure, and so does
        // a null uri or a null stream.
        val saved = runCatching {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return@runCatching false
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        }.getOrDefault(false)
        ZalteroPlatform.showToast(if (saved) "Saved to Pictures" else "Could not save the image")
        return saved
    }
}

@Composable
fun rememberImageCaptureHelper(): ImageCaptureHelper {
    val view = LocalView.current
    // Keyed on the view, so a new helper is made only when the hosting view changes.
    return remember(view) { ImageCaptureHelper(view) }
}
