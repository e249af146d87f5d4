/*
 * Passes the height of each reported size, as a float pixel count, to setBottomBarHeightPx along
 * with the shared state.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class BottomBarHeightHandler(
    private val bottomBarHeightPx: MutableState<Float>
) : (IntSize) -> Unit {
    override fun invoke(it: IntSize) = setBottomBarHeightPx(bottomBarHeightPx, it.height.toFloat())
}
