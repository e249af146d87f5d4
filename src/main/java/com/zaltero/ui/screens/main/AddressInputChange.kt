/*
 * Input-change callback that copies each new text value into the shared address state.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class AddressInputChange(
    private val addressInputText: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        addressInputText.value = it
    }
}
