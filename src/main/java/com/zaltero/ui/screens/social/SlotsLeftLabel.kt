/*
 * Shows remaining capacity as a "left / total" slots label. The colour is chosen by the caller, so
 * any colouring by fullness is decided outside this class.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SlotsLeftLabel(
    private val slotsLeft: Int,
    private val maxAttendees: Int,
    private val slotColor: Color,
) {
    @Composable
    operator fun invoke() {
        // The numbers are printed as given with no checks. For example, 3 and 20 read "3 / 20
        // slots left", and a negative slotsLeft keeps its minus sign.
        Text(
            text = "$slotsLeft / $maxAttendees slots left",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = slotColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
