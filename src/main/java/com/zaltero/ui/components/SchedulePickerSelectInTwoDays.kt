/*
 * Click handler that sets selectedDateMode to 2, the value the In 2 Days label bolds on.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableIntState

internal class SchedulePickerSelectInTwoDays(
    private val selectedDateMode: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        selectedDateMode.intValue = 2
    }
}
