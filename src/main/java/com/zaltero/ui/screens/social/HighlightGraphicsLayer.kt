/*
 * Graphics-layer block that applies a scale and alpha, fixed at construction, to the layer it
 * receives.
 */
package com.zaltero.ui.screens.social

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class HighlightGraphicsLayer(
    private val scale: Float,
    private val alpha: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // The same factor on both axes keeps the aspect ratio.
        graphicsLayer.scaleX = scale
        graphicsLayer.scaleY = scale
        graphicsLayer.alpha = alpha
    }
}
