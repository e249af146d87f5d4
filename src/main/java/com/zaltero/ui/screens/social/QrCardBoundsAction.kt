/*
 * A layout callback that writes the element's current bounds in window coordinates into the shared
 * qrCardBounds state each time it is invoked.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

internal class QrCardBoundsListener(private val qrCardBounds: MutableState<Rect?>) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) { qrCardBounds.value = it.boundsInWindow() }
}
