/*
 * Used as a no-argument callback, sets the shared selection state to "UPI".
 */
package com.zaltero.ui.screens.requester

import androidx.compose.runtime.MutableState

internal class SelectUpiOption(private val selected: MutableState<String>) : Function0<Unit> {
    override fun invoke() {
        selected.value = "UPI"
    }
}
