/*
 * Writes each edited amount string straight into the shared amountStr state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class AmountChangeAction(
    private val amountStr: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        amountStr.value = it
    }
}
