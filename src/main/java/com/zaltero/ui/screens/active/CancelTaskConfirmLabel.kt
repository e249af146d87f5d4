/*
 * Holds the label for the confirm button that cancels a task.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.StatusDanger

/**
 * The "Cancel Task" text is colored with StatusDanger, so it stands apart from the plain dismiss
 * label, and is 14sp bold.
 */
internal val CancelTaskConfirmLabel: @Composable (RowScope.() -> Unit) =
    {
        Text(
            "Cancel Task",
            color = StatusDanger,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
