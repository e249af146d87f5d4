/*
 * Slider change callback that passes each new value, with the minPayout state, to setMinPayout.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableFloatState

internal class MinPayoutChangeLambda(
    private val minPayout: MutableFloatState
) : (Float) -> Unit {

    override fun invoke(value: Float) {
        setMinPayout(minPayout, value)
    }
}
