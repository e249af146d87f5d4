/*
 * When invoked, reads the current type, radius and status from their own MutableState holders
 * through the getter helpers and passes all three, in that order, to onApply.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class FilterApplyClick(
    private val onApply: (String, Float, String) -> Unit,
    private val typeDelegate: MutableState<String>,
    private val radiusDelegate: MutableState<Float>,
    private val statusDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onApply(
            getSocialFilterType(typeDelegate),
            getSocialFilterRadius(radiusDelegate),
            getSocialFilterStatus(statusDelegate),
        )
    }
}
