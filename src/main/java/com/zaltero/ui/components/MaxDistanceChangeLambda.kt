/*
 * Slider change callback that passes each new value, with the maxDistance state, to
 * setMaxDistance.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableFloatState

internal class MaxDistanceChangeLambda(
    private val maxDistance: MutableFloatState
) : (Float) -> Unit {

    override fun invoke(value: Float) {
        setMaxDistance(maxDistance, value)
    }
}
