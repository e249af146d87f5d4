/*
 * Supplies a draw callback for drawWithContent that draws the wrapped children only inside a
 * rounded rectangle along the bottom of the layout. Height and width arrive in pixels. Padding and
 * radius are Dp values, converted with the draw scope's density each time it draws.
 */
package com.zaltero.ui.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp

internal class RoundedRectClip(
    private val overlayHorizontalPadding: Dp,
    private val overlayCornerRadius: Dp,
    private val layoutHeight: Int,
    private val contentHeight: Int,
    private val layoutWidth: Int
) : (ContentDrawScope) -> Unit{
    override fun invoke(drawScope: ContentDrawScope) {
        val paddingPx = with(drawScope) { overlayHorizontalPadding.toPx() }
        val radiusPx = with(drawScope) { overlayCornerRadius.toPx() }
        val clipPath = Path().apply {
            // The rectangle runs horizontally from the padding to the width minus the padding, and
            // vertically from layoutHeight minus contentHeight down to layoutHeight. For example,
            // width 400, padding 16dp at density 2 (32px), height 300 and content 80 give left 32,
            // right 368, top 220, bottom 300, with the same radius on all four corners.
            addRoundRect(
                roundRect = RoundRect(
                    left = paddingPx,
                    top = (layoutHeight - contentHeight).toFloat(),
                    right = layoutWidth - paddingPx,
                    bottom = layoutHeight.toFloat(),
                    topLeftCornerRadius = CornerRadius(radiusPx, radiusPx),
                    topRightCornerRadius = CornerRadius(radiusPx, radiusPx),
                    bottomRightCornerRadius = CornerRadius(radiusPx, radiusPx),
                    bottomLeftCornerRadius = CornerRadius(radiusPx, radiusPx)
                )
            )
        }
        // The clip holds only within this block. Children drawn by drawContent outside the path
        // are dropped, so the clear image underneath shows there.
        drawScope.withTransform(

            transformBlock = {
                clipPath(clipPath, clipOp = ClipOp.Intersect)
            },
            drawBlock = {
                drawScope.drawContent()
            }
        )
    }
}
