package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

/**
 * Stores the text typed into the UPI field.
 */
internal class UpiInputChangeAction(
    private val upiInputText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        // The text is stored exactly as typed, with no trimming or validation.
        upiInputText.value = text
    }
}
