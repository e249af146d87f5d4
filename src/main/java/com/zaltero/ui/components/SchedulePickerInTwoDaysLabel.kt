/*
 * Draws the "In 2 Days" label, bold only while selectedDateMode holds 2. Reading intValue during
 * composition makes the label recompose when the mode changes.
 */
package com.zaltero.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

internal class SchedulePickerInTwoDaysLabel(
    private val selectedDateMode: MutableIntState,
) {
    @Composable
    fun Label() {
        Text("In 2 Days", fontWeight = if (selectedDateMode.intValue == 2) FontWeight.Bold else FontWeight.Normal)
    }
}
