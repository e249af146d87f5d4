/*
 * Closes the date dialog by clearing showDatePickerDialog, leaving the chosen date and mode
 * untouched.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState

internal class SchedulePickerDateDismiss(
    private val showDatePickerDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDatePickerDialog.value = false
    }
}
