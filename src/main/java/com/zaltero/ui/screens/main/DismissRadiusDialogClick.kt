/*
 * Closes the radius dialog on dismiss unless a save is running, which keeps it open until
 * saveOperatingRadius finishes.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class DismissRadiusDialogClick(
    private val isSaving: MutableState<Boolean>,
    private val showRadiusDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        if (!isSaving.value) {
            showRadiusDialog.value = false
        }
    }
}
