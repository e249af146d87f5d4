/*
 * Lays out the schedule picker card in Compose: an hour stepper and a minute stepper, each an up
 * button, a value box and a down button, split by a colon, then a divider and a two-segment AM/PM
 * toggle. The four state holders come from the caller and are shared, not copied. Each click
 * target calls a handler object built over some of those holders. Value boxes and labels get the
 * same holders, and the toggle colours read isPm here. So a change to a holder is shown on the
 * next recomposition.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card content of the schedule picker: hour and minute steppers followed by an AM/PM toggle.
 */
internal class SchedulePickerBottomSheetContent(
    private val displayHour12: MutableIntState,
    private val isPm: MutableState<Boolean>,
    private val selectedHour: MutableIntState,
    private val selectedMinute: MutableIntState
) {
    /**
     * Called inside an enclosing column's content lambda, with that column's scope passed in. It
     * builds the whole card body as one composable call.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The handlers are built again on every recomposition, but each one wraps the same shared
        // holders. The hour handlers take displayHour12, isPm and selectedHour together, so all
        // three can be kept consistent from one place.
        val onHourUp: () -> Unit = IncrementHour(displayHour12, isPm, selectedHour)
        val onHourDown: () -> Unit = DecrementHour(displayHour12, isPm, selectedHour)
        // The minute handlers get only selectedMinute, because minutes do not interact with the
        // 12-hour display or the AM/PM flag.
        val onMinuteUp: () -> Unit = IncrementMinute(selectedMinute)
        val onMinuteDown: () -> Unit = DecrementMinute(selectedMinute)
        // Both AM/PM handlers take the hour holders as well as isPm, so switching the half of the
        // day can also touch selectedHour and displayHour12.
        val onSelectAm: () -> Unit = SelectAm(isPm, displayHour12, selectedHour)
        val onSelectPm: () -> Unit = SelectPm(isPm, displayHour12, selectedHour)
        // Outer column with 16dp padding on every side; each child is centred horizontally, so the
        // narrower toggle row lines up under the wider stepper row.
        Column(
            modifier = Modifier.Companion.padding(all = 16.dp),
            horizontalAlignment = Alignment.Companion.CenterHorizontally
        ) {
            // The stepper row fills the card width and centres its three children: hour group,
            // colon, minute group. CenterVertically lines the colon up with the middle of the
            // value boxes rather than with the small labels.
            Row(
                modifier = Modifier.Companion.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Companion.CenterVertically
            ) {
                // Hour group: a small caption above a horizontal row of up button, value box and
                // down button.
                Column(horizontalAlignment = Alignment.Companion.CenterHorizontally) {
                    // The caption uses onSurface at 60% alpha, so it reads as secondary to the
                    // value below it.
                    Text(
                        text = "HOUR",
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Companion.Bold,
                        letterSpacing = 0.5.sp
                    )
                    Spacer(modifier = Modifier.Companion.height(4.dp))
                    // The 4dp spacedBy gap sits between the 36dp buttons and the 52dp value box.
                    // The row is 36 + 4 + 52 + 4 + 36 = 132dp wide.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Companion.CenterVertically
                    ) {
                        // size comes before clickable, so the tap target is exactly the 36dp
                        // square. Each tap runs onHourUp.
                        Surface(
                            modifier = Modifier.Companion
                                .size(size = 36.dp)
                                .clickable(onClick = onHourUp),
                            shape = RoundedCornerShape(size = 8.dp),
                            color = MaterialTheme.colorScheme.surface,
                            border = BorderStroke(
                                width = 0.5.dp,
                                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                            )
                        ) { HourUpIcon() }
                        // The value box has no click handler; it only shows displayHour12. Its 1dp
                        // primary-tinted border sets it apart from the thinner outline borders on
                        // the buttons.
                        Surface(
                            modifier = Modifier.Companion
                                .width(width = 52.dp)
                                .height(height = 44.dp),
                            shape = RoundedCornerShape(size = 10.dp),
                            color = MaterialTheme.colorScheme.surface,
                            border = BorderStroke(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
                            )
                        ) { HourValue(displayHour12) }
                        // Same styling as the up button, but wired to onHourDown.
                        Surface(
                            modifier = Modifier.Companion
                                .size(size = 36.dp)
                                .clickable(onClick = onHourDown),
                            shape = RoundedCornerShape(size = 8.dp),
                            color = MaterialTheme.colorScheme.surface,
                            border = BorderStroke(
                                width = 0.5.dp,
                                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                            )
                        ) { HourDownIcon() }
                    }
                }
                // The colon is a plain text separator. Its 10dp horizontal padding spaces the two
                // groups apart.
                Text(
                    text = ":",
                    modifier = Modifier.Companion.padding(
                        horizontal = 10.dp,
                        vertical = 8.dp
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Companion.ExtraBold
                )
                // Minute group, laid out like the hour group but driven only by selectedMinute.
                Column(horizontalAlignment = Alignment.Companion.CenterHorizontally) {
                    Text(
                        text = "MINUTE",
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Companion.Bold,
                        letterSpacing = 0.5.sp
                    )
                    Spacer(modifier = Modifier.Companion.height(4.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Companion.CenterVertically
                    ) {
                        // Tapping runs onMinuteUp. The styling matches the hour buttons, so both
                        // steppers look the same.
                        Surface(
                            modifier = Modifier.Companion
                                .size(size = 36.dp)
                                .clickable(onClick = onMinuteUp),
                            shape = RoundedCornerShape(size = 8.dp),
                            color = MaterialTheme.colorScheme.surface,
                            border = BorderStroke(
                                width = 0.5.dp,
                                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                            )
                        ) { MinuteUpIcon() }
                        // Shows selectedMinute directly; minutes need no 12-hour display holder
                        // the way hours do.
                        Surface(
                            modifier = Modifier.Companion
                                .width(width = 52.dp)
                                .height(height = 44.dp),
                            shape = RoundedCornerShape(size = 10.dp),
                            color = MaterialTheme.colorScheme.surface,
                            border = BorderStroke(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
                            )
                        ) { MinuteValue(selectedMinute) }
                        // Tapping runs onMinuteDown.
                        Surface(
                            modifier = Modifier.Companion
                                .size(size = 36.dp)
                                .clickable(onClick = onMinuteDown),
                            shape = RoundedCornerShape(size = 8.dp),
                            color = MaterialTheme.colorScheme.surface,
                            border = BorderStroke(
                                width = 0.5.dp,
                                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
                            )
                        ) { MinuteDownIcon() }
                    }
                }
            }
            // Equal 14dp spacers above and below the divider centre it between the steppers and
            // the toggle.
            Spacer(modifier = Modifier.Companion.height(14.dp))
            // At 15% outline alpha the divider is fainter than every button border.
            HorizontalDivider(
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f)
            )
            Spacer(modifier = Modifier.Companion.height(14.dp))
            // Modifier order matters here. clip before background rounds the fill. border is drawn
            // at the outer edge. Padding comes last, so the segments sit 3dp inside the border.
            // For example, 220dp wide minus 2 × 3dp leaves 214dp, so each weighted segment is
            // 107dp wide, and 40 − 6 gives 34dp of height.
            Row(
                modifier = Modifier.Companion
                    .width(width = 220.dp)
                    .height(height = 40.dp)
                    .clip(shape = RoundedCornerShape(size = 10.dp))
                    .background(color = MaterialTheme.colorScheme.surface)
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f),
                        shape = RoundedCornerShape(size = 10.dp)
                    )
                    .padding(all = 3.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Companion.Top
            ) {
                // Reading isPm.value during composition makes this block recompose when the flag
                // flips. For example, with isPm false the AM segment fills with primary and the PM
                // segment stays transparent, showing the row's surface colour. weight 1f gives
                // both segments equal width.
                Surface(
                    modifier = Modifier.Companion
                        .weight(weight = 1f)
                        .fillMaxHeight()
                        .clickable(onClick = onSelectAm),
                    shape = RoundedCornerShape(size = 8.dp),
                    color = if (!isPm.value) MaterialTheme.colorScheme.primary else Color.Companion.Transparent
                ) { AmLabel(isPm) }
                // Mirrors the AM segment with the condition inverted, so exactly one segment is
                // highlighted for any value of isPm. Tapping runs onSelectPm.
                Surface(
                    modifier = Modifier.Companion
                        .weight(weight = 1f)
                        .fillMaxHeight()
                        .clickable(onClick = onSelectPm),
                    shape = RoundedCornerShape(size = 8.dp),
                    color = if (isPm.value) MaterialTheme.colorScheme.primary else Color.Companion.Transparent
                ) { PmLabel(isPm) }
            }
        }
    }
}
