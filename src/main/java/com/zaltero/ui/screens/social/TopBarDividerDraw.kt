/*
 * Draws a thin divider along the top bar's bottom edge once the bar has faded in enough.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Reading topBarAlpha inside the draw lambda means alpha changes trigger a redraw, not a
 * recomposition.
 */
internal fun TopBarDividerDraw(dividerColor: Color, topBarAlpha: State<Float>): DrawScope.() -> Unit =
    {
        if (topBarAlpha.value > 0.1f) {
            // This runs only when alpha is above 0.1; at 0.05 nothing is drawn, and at 0.5 a
            // 1-pixel line spans the full width at y = size.height.
            drawLine(
                color = dividerColor,
                start = Offset(0f, size.height),
                end = Offset(size.width, size.height),
                strokeWidth = 1f
            )
        }
    }
