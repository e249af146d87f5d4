/*
 * Text-change callback that writes each new input string into the message state.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.runtime.MutableState

internal class InputMessageChange(private val inputMessage: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(it: String) {
        inputMessage.value = it
    }
}
