/*
 * Closes the counter offer dialog by clearing its shared visibility flag; the typed amount and
 * note stay untouched.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.runtime.MutableState

/** Dismisses the counter offer dialog. */
internal class HideCounterOfferAction(
    private val showCounterOfferDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCounterOfferDialogDelegate.value = false
    }
}
