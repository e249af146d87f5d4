/*
 * Builds the label shown inside a button row for confirming a task: a verified icon, an 8dp gap,
 * then bold white text whose wording depends on whether the help is free or paid.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.Task
import com.zaltero.ui.theme.white

@Composable
internal fun RowScope.completedByHelperLabel(
    isFreeHelp: Boolean,
    currentTask: Task
) {
    Icon(
        imageVector = Icons.Filled.Verified,
        contentDescription = null,
        tint = white
    )
    Spacer(modifier = Modifier.width(8.dp))

    // For paid tasks the amount is truncated by toInt, so a paymentAmount of 249.9 displays as
    // ₹249.
    val buttonText = if (isFreeHelp) {
        "Confirm Task Completed (Free Help)"
    } else {
        "Confirm & Release ₹${currentTask.paymentAmount.toInt()}"
    }

    Text(
        text = buttonText,
        color = white,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}
