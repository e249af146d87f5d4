/*
 * Converts the integer height of each reported size to a float and stores it via
 * setTopBarHeightPx.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class TopBarHeightHandler(
    private val topBarHeightPx: MutableState<Float>
) : (IntSize) -> Unit {
    override fun invoke(it: IntSize) = setTopBarHeightPx(topBarHeightPx, it.height.toFloat())
}
