package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import com.zaltero.ui.utils.ImageCaptureHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Marks the QR card as preparing, waits briefly, saves the card area as an image, then closes the dialog. */
internal class EventDetailQrCaptureAction(
    private val scope: CoroutineScope,
    private val isPreparingForDownload: MutableState<Boolean>,
    private val qrCardBounds: MutableState<Rect?>,
    private val captureHelper: ImageCaptureHelper,
    private val showQrDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            isPreparingForDownload.value = true
            // The 300 ms pause lets the preparing state reach the screen before the card area is
            // captured.
            delay(300)
            // If the card was never positioned, nothing is saved, yet the flag is still reset and
            // the dialog closed.
            qrCardBounds.value?.let { bounds ->
                captureHelper.captureAndSave(bounds)
            }
            isPreparingForDownload.value = false
            showQrDialog.value = false
        }
    }
}
