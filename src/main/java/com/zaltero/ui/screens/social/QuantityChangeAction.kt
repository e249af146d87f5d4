/*
 * Writes each edited quantity string straight into the shared quantityStr state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class QuantityChangeAction(
    private val quantityStr: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        quantityStr.value = it
    }
}
