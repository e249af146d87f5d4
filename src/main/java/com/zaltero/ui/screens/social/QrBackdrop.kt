/*
 * Draws a full-screen backdrop at 60% black. Tapping anywhere on it sets showQrDialog to false,
 * which dismisses whatever is driven by that state. The AnimatedVisibilityScope receiver lets it
 * be called from inside an animated-visibility content block, but the body does not use that
 * scope.
 */
package com.zaltero.ui.screens.social

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun AnimatedVisibilityScope.QrBackdrop(
    showQrDialog: MutableState<Boolean>
) {
    // The interaction source is remembered so it survives recomposition. With indication set to
    // null, a tap on the backdrop shows no ripple or other visual feedback.
    val backdropInteraction = remember { MutableInteractionSource() }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(interactionSource = backdropInteraction, indication = null) {
                showQrDialog.value = false
            }
    )
}
