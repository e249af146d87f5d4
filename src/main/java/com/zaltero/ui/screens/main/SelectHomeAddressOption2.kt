package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

// Starts editing the home address, prefilling the input with its current value.
internal class SelectHomeAddressOption2(
    private val editingAddressType: MutableState<String>,
    private val homeAddress: MutableState<String>,
    private val addressInputText: MutableState<String>) : Function0<Unit> {
    /**
     * Same steps as SelectHomeAddressOption: tags the edit "HOME" and copies homeAddress into the
     * input text.
     */
    override fun invoke() {
        editingAddressType.value = "HOME"
        addressInputText.value = homeAddress.value
    }
}
