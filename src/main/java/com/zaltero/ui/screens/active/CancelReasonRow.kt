/*
 * Draws one selectable row of a cancel-reason list: a radio button, then a bold-when-selected
 * reason title over a smaller subtitle. The row keeps no selection state of its own. The caller
 * passes isSelected and a shared MutableState, and a click writes this row's reason into that
 * state, so the caller's recomposition moves the selection to this row.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.Slate400

@Composable
internal fun CancelReasonRow(
    reason: String,
    subtitle: String,
    isSelected: Boolean,
    selectedCancelReason: MutableState<String>,
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The onClick lambda is remembered, keyed on the state and the reason, so the same
        // instance is reused across recompositions until either key changes.
        RadioButton(
            selected = isSelected,
            onClick = remember(selectedCancelReason, reason) { { selectedCancelReason.value = reason } },
            colors = RadioButtonDefaults.colors(
                selectedColor = MaterialTheme.colorScheme.primary,
                unselectedColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
            )
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text column whatever width remains after the fixed button and
        // spacer, so long text wraps instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // When selected, the title switches to the primary colour and bold weight; otherwise
            // it uses onSurface and medium weight.
            Text(
                reason,
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontSize = 13.5.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
            )
            Spacer(Modifier.height(2.dp))
            // A subtitle starting with the flag emoji gets a fixed highlight colour; every other
            // subtitle uses Slate400.
            Text(
                subtitle,
                color = if (subtitle.startsWith("🚩")) Color(0xFF10B981) else Slate400,
                fontSize = 11.sp
            )
        }
    }
}
