/*
 * Draws the content first, then a glow border on top of it: eight rounded-rectangle strokes
 * sharing one sweep gradient, each inset further and drawn fainter than the one before.
 */
package com.zaltero.ui.screens.social

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object SweepBorderDraw : (ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: ContentDrawScope) {
        drawWithContent.drawContent()
        // The first and last colors are the same, so the gradient has no visible seam where the
        // sweep wraps around. The brush is rebuilt on every draw.
        val sweepBrush = Brush.sweepGradient(
            colors = listOf(
                Color(0xFF00E5FF),
                Color(0xFF7C4DFF),
                Color(0xFFFF4081),
                Color(0xFFFF9100),
                Color(0xFF00E5FF),
            )
        )
        // Ring i is inset 1.5 dp × i on every side, with alpha 0.35 − 0.04i. For example, ring 7
        // sits 10.5 dp inside the edge at alpha 0.07, so the clamp at 0 is never reached.
        repeat(8) { index ->
            val inset = drawWithContent.run { 1.5f.dp.toPx() } * index
            val alpha = (0.35f - index * 0.04f).coerceAtLeast(0f)
            drawWithContent.drawRoundRect(
                brush        = sweepBrush,
                topLeft      = Offset(inset, inset),
                size         = Size(
                    drawWithContent.size.width - inset * 2,
                    drawWithContent.size.height - inset * 2,
                ),
                cornerRadius = CornerRadius((drawWithContent.run { 24.dp.toPx() } - inset).coerceAtLeast(0f)),
                alpha        = alpha,
                style        = Stroke(width = drawWithContent.run { 2.dp.toPx() }),
            )
        }
    }
}
