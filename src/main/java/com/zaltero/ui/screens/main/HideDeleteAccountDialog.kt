/*
 * Dismiss callback that clears the delete-account dialog flag and changes no other state.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class HideDeleteAccountDialog(private val showDeleteAccountDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showDeleteAccountDialog.value = false
    }
}
