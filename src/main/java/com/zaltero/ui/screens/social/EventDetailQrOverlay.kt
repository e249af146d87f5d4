/*
 * Renders a centered QR card for an event as content inside an AnimatedVisibility. The card's
 * layout coordinates go to QrCardBoundsListener together with qrCardBounds. QrCardContent receives
 * that same bounds state along with the download flag, scope, capture helper and dialog flag. Back
 * presses are intercepted only while showQrDialog is true.
 */
package com.zaltero.ui.screens.social

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.zaltero.ui.utils.BackHandler
import com.zaltero.ui.utils.ImageCaptureHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Full-screen QR overlay shown inside an AnimatedVisibility; while it is open, back dismisses it.
 */
internal class EventDetailQrOverlay(
    private val showQrDialog: MutableState<Boolean>,
    private val qrCardBounds: MutableState<Rect?>,
    private val displayImageUrl: String,
    private val displayTitle: String,
    private val eventId: String,
    private val isPreparingForDownload: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val captureHelper: ImageCaptureHelper
) {
    /**
     * Declared on AnimatedVisibilityScope, so it can only be called from AnimatedVisibility
     * content.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The handler is registered only while the flag is set, so back is no longer intercepted
        // once the dialog is closing, even if the exit animation is still running.
        if (showQrDialog.value) {
            // remember keeps one QrDismissAction across recompositions, so the back callback stays
            // stable.
            BackHandler(onBack = remember { QrDismissAction(showQrDialog) })
        }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Remembered so the clickable keeps the same interaction source across recompositions.
            val qrInteractionSource = remember { MutableInteractionSource() }
            // Because indication is null, taps on the card go to QrCardClickAction with no ripple.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .onGloballyPositioned(remember { QrCardBoundsListener(qrCardBounds) })
                    .clickable(
                        interactionSource = qrInteractionSource,
                        indication = null,
                        onClick = QrCardClickAction
                    ),
                shape = RoundedCornerShape(24.dp),
                color = Color(0xFF151515)
            ) {
                QrCardContent(
                    displayImageUrl = displayImageUrl,
                    displayTitle = displayTitle,
                    eventId = eventId,
                    isPreparingForDownload = isPreparingForDownload,
                    scope = scope,
                    qrCardBounds = qrCardBounds,
                    captureHelper = captureHelper,
                    showQrDialog = showQrDialog
                )
            }
        }
    }
}
