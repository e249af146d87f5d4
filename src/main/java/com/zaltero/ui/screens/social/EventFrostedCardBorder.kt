package com.zaltero.ui.screens.social

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Draws a faint white line along the card's top edge. */
internal val EventFrostedCardBorder: DrawScope.() -> Unit = {
    drawLine(
        color = Color.White.copy(alpha = 0.14f),
        start = Offset(0f, 0f),
        end = Offset(size.width, 0f),
        strokeWidth = 1f
    )
}
