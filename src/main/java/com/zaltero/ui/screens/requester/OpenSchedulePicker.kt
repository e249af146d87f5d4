/*
 * Function object that sets the shared flag to true, asking for the schedule picker.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.runtime.MutableState

internal class OpenSchedulePicker(
    private val showSchedulePicker: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        showSchedulePicker.value = true
    }
}
