// Stand-in for Haze (dev.chrisbanes.haze, a Compose glass-blur library), which Maven Central does
// not serve here. haze() marks the content area behind the glass; hazeChild() draws the glass as
// a translucent tint in its shape over that content (no real blur).
package dev.chrisbanes.haze

import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned

class HazeState {
    /** Bounds (in the root) of the content the glass lies over. */
    var contentArea: Rect? by mutableStateOf(null)
        internal set
}

fun Modifier.haze(state: HazeState): Modifier = onGloballyPositioned { state.contentArea = it.boundsInRoot() }

fun Modifier.hazeChild(state: HazeState, shape: Shape = RectangleShape, tint: Color = Color.Unspecified): Modifier =
    clip(shape).background(tint.takeOrElse { Color.White.copy(alpha = 0.7f) })
