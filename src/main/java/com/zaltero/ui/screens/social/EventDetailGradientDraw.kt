/*
 * Builds a two-color linear gradient once per cache pass and hands it to
 * EventDetailGradientContent for drawing.
 */
package com.zaltero.ui.screens.social

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal object EventDetailGradientDraw : (CacheDrawScope) -> DrawResult {
    override fun invoke(drawWithCache: CacheDrawScope): DrawResult {
        // Built in the cache block, so it is reused across redraws until the size changes.
        val gradient = Brush.linearGradient(
            listOf(
                Color(0xFF00C6FF),
                Color(0xFF0072FF)
            )
        )
        return drawWithCache.onDrawWithContent(EventDetailGradientContent(gradient))
    }
}
