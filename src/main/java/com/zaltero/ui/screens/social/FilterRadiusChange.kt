/*
 * Writes each radius value it receives into the held radius state through setSocialFilterRadius.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class FilterRadiusChange(
    private val radiusDelegate: MutableState<Float>,
) : (Float) -> Unit {
    override fun invoke(p1: Float) {
        setSocialFilterRadius(radiusDelegate, p1)
    }
}
