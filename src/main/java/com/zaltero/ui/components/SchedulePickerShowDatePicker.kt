/*
 * Sets showDatePickerDialog to true to open the date dialog; the chosen date and mode stay
 * unchanged.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState

internal class SchedulePickerShowDatePicker(
    private val showDatePickerDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDatePickerDialog.value = true
    }
}
