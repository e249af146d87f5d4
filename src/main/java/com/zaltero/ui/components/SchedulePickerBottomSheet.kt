package com.zaltero.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Calendar

/**
 * Bottom sheet to pick an event's day (today, tomorrow, in two days or a date from the calendar)
 * and time (12-hour steppers with AM/PM). onConfirm gets local midnight of the day in millis, the
 * hour (0-23) and the minute.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SchedulePickerBottomSheet(
    isOpen: Boolean,
    eventDateMillis: Long?,
    eventHour: Int?,
    eventMinute: Int?,
    onDismiss: () -> Unit,
    onConfirm: (dateMillis: Long, hour: Int, minute: Int) -> Unit
) {
    if (!isOpen) return
    val startHour = eventHour ?: 18
    val selectedDateMode = remember { mutableIntStateOf(if (eventDateMillis != null) 3 else 0) }
    val customDateMillis: MutableState<Long> = remember { mutableLongStateOf(eventDateMillis ?: startOfDay(0)) }
    val selectedHour = remember { mutableIntStateOf(startHour) }
    val displayHour12 = remember { mutableIntStateOf(if (startHour % 12 == 0) 12 else startHour % 12) }
    val isPm = remember { mutableStateOf(startHour >= 12) }
    val selectedMinute = remember { mutableIntStateOf(eventMinute ?: 0) }
    val showDatePickerDialog = remember { mutableStateOf(false) }
    val datePickerState = rememberDatePickerState()

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Schedule", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item { with(SchedulePickerTodayChip(selectedDateMode)) { Chip() } }
                item { with(SchedulePickerTomorrowChip(selectedDateMode)) { Chip() } }
                item {
                    FilterChip(
                        selected = selectedDateMode.intValue == 2,
                        onClick = SchedulePickerSelectInTwoDays(selectedDateMode),
                        label = { SchedulePickerInTwoDaysLabel(selectedDateMode).Label() },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.15f),
                            selectedLabelColor = MaterialTheme.colorScheme.primary,
                        ),
                    )
                }
                item {
                    FilterChip(
                        selected = selectedDateMode.intValue == 3,
                        onClick = SchedulePickerShowDatePicker(showDatePickerDialog),
                        label = { Text("Pick Date") },
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            ) {
                SchedulePickerBottomSheetContent(displayHour12, isPm, selectedHour, selectedMinute)(this)
            }
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = {
                    val day = when (selectedDateMode.intValue) {
                        3 -> customDateMillis.value
                        else -> startOfDay(selectedDateMode.intValue)
                    }
                    onConfirm(day, selectedHour.intValue, selectedMinute.intValue)
                    onDismiss()
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(12.dp)
            ) { Text("Confirm", fontWeight = FontWeight.Bold) }
            Spacer(Modifier.height(16.dp))
        }
    }

    if (showDatePickerDialog.value) {
        DatePickerDialog(
            onDismissRequest = SchedulePickerDateDismiss(showDatePickerDialog),
            confirmButton = {
                TextButton(onClick = SchedulePickerDateConfirm(datePickerState, customDateMillis, selectedDateMode, showDatePickerDialog)) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = SchedulePickerDateDismiss(showDatePickerDialog)) { Text("Cancel") } }
        ) { DatePicker(state = datePickerState) }
    }
}

/** Local midnight, [daysAhead] days from today, in epoch millis. */
private fun startOfDay(daysAhead: Int): Long = Calendar.getInstance().apply {
    add(Calendar.DAY_OF_YEAR, daysAhead)
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** 24-hour value of a 12-hour clock reading: 12 AM is 0, 12 PM is 12. */
private fun to24(hour12: Int, pm: Boolean) = hour12 % 12 + if (pm) 12 else 0

/** Hour stepper up: 12-hour reading 1..12 wraps, AM/PM stays. */
internal class IncrementHour(
    private val displayHour12: MutableIntState,
    private val isPm: MutableState<Boolean>,
    private val selectedHour: MutableIntState
) : () -> Unit {
    override fun invoke() {
        displayHour12.intValue = displayHour12.intValue % 12 + 1
        selectedHour.intValue = to24(displayHour12.intValue, isPm.value)
    }
}

internal class DecrementHour(
    private val displayHour12: MutableIntState,
    private val isPm: MutableState<Boolean>,
    private val selectedHour: MutableIntState
) : () -> Unit {
    override fun invoke() {
        displayHour12.intValue = (displayHour12.intValue + 10) % 12 + 1
        selectedHour.intValue = to24(displayHour12.intValue, isPm.value)
    }
}

/** Minute steppers move in 5-minute steps and wrap within the hour. */
internal class IncrementMinute(private val selectedMinute: MutableIntState) : () -> Unit {
    override fun invoke() { selectedMinute.intValue = (selectedMinute.intValue + 5) % 60 }
}

internal class DecrementMinute(private val selectedMinute: MutableIntState) : () -> Unit {
    override fun invoke() { selectedMinute.intValue = (selectedMinute.intValue + 55) % 60 }
}

internal class SelectAm(
    private val isPm: MutableState<Boolean>,
    private val displayHour12: MutableIntState,
    private val selectedHour: MutableIntState
) : () -> Unit {
    override fun invoke() {
        isPm.value = false
        selectedHour.intValue = to24(displayHour12.intValue, false)
    }
}

internal class SelectPm(
    private val isPm: MutableState<Boolean>,
    private val displayHour12: MutableIntState,
    private val selectedHour: MutableIntState
) : () -> Unit {
    override fun invoke() {
        isPm.value = true
        selectedHour.intValue = to24(displayHour12.intValue, true)
    }
}

@Composable
private fun StepIcon(up: Boolean, description: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Icon(
            if (up) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
            contentDescription = description,
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}

@Composable internal fun HourUpIcon() = StepIcon(true, "Hour up")
@Composable internal fun HourDownIcon() = StepIcon(false, "Hour down")
@Composable internal fun MinuteUpIcon() = StepIcon(true, "Minute up")
@Composable internal fun MinuteDownIcon() = StepIcon(false, "Minute down")

@Composable
private fun StepValue(text: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.onSurface)
    }
}

@Composable internal fun HourValue(displayHour12: MutableIntState) = StepValue(displayHour12.intValue.toString().padStart(2, '0'))
@Composable internal fun MinuteValue(selectedMinute: MutableIntState) = StepValue(selectedMinute.intValue.toString().padStart(2, '0'))

@Composable
private fun PeriodLabel(text: String, selected: Boolean) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text,
            fontWeight = FontWeight.Bold,
            color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
        )
    }
}

@Composable internal fun AmLabel(isPm: MutableState<Boolean>) = PeriodLabel("AM", !isPm.value)
@Composable internal fun PmLabel(isPm: MutableState<Boolean>) = PeriodLabel("PM", isPm.value)
