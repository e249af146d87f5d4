/*
 * Stores each edit in the reason that DeleteAccountClick later trims and sends.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class DeleteReasonChange(private val deleteReason: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        deleteReason.value = it
    }
}
