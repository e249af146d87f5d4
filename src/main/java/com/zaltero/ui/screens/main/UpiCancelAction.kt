package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

/**
 * Resets the UPI input to the saved value and toggles the UPI editor.
 */
internal class UpiCancelAction(
    private val savedUpiId: MutableState<String>,
    private val upiInputText: MutableState<String>,
    private val isUpiExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        upiInputText.value = savedUpiId.value
        // This flips the flag rather than clearing it, so a call while collapsed expands the
        // editor.
        isUpiExpanded.value = !isUpiExpanded.value
    }
}
