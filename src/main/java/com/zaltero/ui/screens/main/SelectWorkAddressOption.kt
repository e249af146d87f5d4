package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

// Starts editing the work address, prefilling the input with its current value.
internal class SelectWorkAddressOption(
    private val editingAddressType: MutableState<String>,
    private val workAddress: MutableState<String>,
    private val addressInputText: MutableState<String>) : Function0<Unit> {
    /**
     * Tags the edit as "WORK" and copies the current work address into the input; typing changes
     * only addressInputText.
     */
    override fun invoke() {
        editingAddressType.value = "WORK"
        addressInputText.value = workAddress.value
    }
}
