/*
 * Returns the shared top bar offset, read on each call, as a vertical-only IntOffset; density is
 * not read.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class TopBarOffsetModifier(
    private val topBarOffsetHeightPx: MutableState<Float>
) : (androidx.compose.ui.unit.Density) -> IntOffset {
    override fun invoke(density: androidx.compose.ui.unit.Density): IntOffset {
        return IntOffset(
            x = 0,
            y = topBarOffsetHeightPx.value.roundToInt()
        )
    }
}
