/*
 * When invoked, this callable object fills the withdrawal amount field with the whole-number part
 * of the available balance. Being a function type, it can be passed wherever a no-argument
 * callback is expected.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState

/** Project [availableBalance] into the withdrawal amount text field. */
internal class SetAmountToBalanceAction(
    private val availableBalance: Double,
    private val amountText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // toInt truncates toward zero, so 149.99 becomes "149".
        setAmountText(amountText, availableBalance.toInt().toString())
    }
}

internal fun setAmountText(state: MutableState<String>, value: String) { state.value = value }
