package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

// Starts editing the home address, prefilling the input with its current value.
internal class SelectHomeAddressOption(
    private val editingAddressType: MutableState<String>,
    private val homeAddress: MutableState<String>,
    private val addressInputText: MutableState<String>) : Function0<Unit> {
    /**
     * Tags the edit as "HOME" and copies the current home address into the input; typing changes
     * only addressInputText.
     */
    override fun invoke() {
        editingAddressType.value = "HOME"
        addressInputText.value = homeAddress.value
    }
}
