/*
 * Writes each edited message string straight into the shared messageStr state.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class MessageChangeAction(
    private val messageStr: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        messageStr.value = it
    }
}
