/*
 * A content-draw callback that draws the content first, then fills the whole area with the given
 * brush in Screen blend mode. Screen can only lighten the pixels beneath, never darken them.
 */
package com.zaltero.ui.screens.social

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal class EventDetailGradientContent(private val brush: Brush) : (ContentDrawScope) -> Unit {
    override fun invoke(onDrawWithContent: ContentDrawScope) {
        onDrawWithContent.drawContent()
        onDrawWithContent.drawRect(brush = brush, blendMode = BlendMode.Screen)
    }
}
