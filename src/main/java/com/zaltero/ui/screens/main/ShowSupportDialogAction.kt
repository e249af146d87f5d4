/*
 * Callback object, usable wherever a () -> Unit is expected, that sets showSupportDialog to true.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

class ShowSupportDialogAction(private val showSupportDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showSupportDialog.value = true }
}
