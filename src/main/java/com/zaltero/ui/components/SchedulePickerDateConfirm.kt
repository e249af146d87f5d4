/*
 * When the date dialog is confirmed and the picker holds a selection, stores that day as a
 * local-midnight epoch value in customDateMillis and sets the mode to 3. It then hides the dialog
 * in every case. With no selection, the stored date and the mode keep their previous values.
 */
package com.zaltero.ui.components

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

@OptIn(ExperimentalMaterial3Api::class)
internal class SchedulePickerDateConfirm(
    val datePickerState: DatePickerState,
    val customDateMillis: MutableState<Long>,
    val selectedDateMode: MutableIntState,
    val showDatePickerDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        datePickerState.selectedDateMillis?.let { millis ->
            // The picker's selection is read as a UTC date and stored as local midnight of that day.
            val date = Instant.fromEpochMilliseconds(millis)
                .toLocalDateTime(TimeZone.UTC).date
            // For millis 0, the date is 1 January 1970; in a UTC+2 zone the stored value becomes
            // -7200000.
            customDateMillis.value = LocalDateTime(
                date.year,
                date.monthNumber,
                date.dayOfMonth,
                0,
                0,
                0,
                0
            ).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            selectedDateMode.intValue = 3
        }
        // This sits outside the let, so confirming with nothing selected still closes the dialog.
        showDatePickerDialog.value = false
    }
}
