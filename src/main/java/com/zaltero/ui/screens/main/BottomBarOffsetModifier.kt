/*
 * Builds an IntOffset from the shared bottom bar offset state, moving only vertically and never
 * reading density.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class BottomBarOffsetModifier(
    private val bottomBarOffsetHeightPx: MutableState<Float>
) : (androidx.compose.ui.unit.Density) -> IntOffset {
    override fun invoke(density: androidx.compose.ui.unit.Density): IntOffset {
        return IntOffset(
            x = 0,
            y = bottomBarOffsetHeightPx.value.roundToInt()
        )
    }
}
