/*
 * Lays out one row with the form's scheduled-time note and a small "Edit" link. Tapping the link
 * runs a Step4EditTimeAction, which forwards to the schedule-picker callback given at
 * construction. The composable is drawn by invoking the instance inside the caller's composition.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.ui.viewmodel.CreateTaskFormState

/**
 * Row showing the scheduled time note with an "Edit" link that opens the schedule picker.
 */
@Suppress("ktlint:standard:function-naming")
internal class Step3QueueDurationAndSwapContent(
    private val formState: CreateTaskFormState,
    private val onOpenSchedulePicker: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the note all the width left after the link is measured, so a long
            // note wraps rather than pushing the link out of the row.
            Text(
                text = formState.scheduledTimeNote,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Clip precedes clickable so the press ripple keeps the rounded corners, and padding
            // follows it so the 4dp margin counts as tap area.
            Text(
                text = "Edit",
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .clickable(
                            onClick =
                                remember(onOpenSchedulePicker) {
                                    // Keyed on the callback, so one action object survives
                                    // recompositions and is rebuilt only when a different callback
                                    // instance is passed in.
                                    Step4EditTimeAction(onOpenSchedulePicker)
                                },
                        )
                        .padding(4.dp),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
