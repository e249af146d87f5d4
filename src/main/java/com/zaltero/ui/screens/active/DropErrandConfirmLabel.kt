/*
 * Holds the label for the confirm button that drops an errand.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.StatusDanger

/**
 * The "Drop Errand" text uses StatusDanger at 13sp, one size below CancelTaskConfirmLabel's 14sp,
 * and the two are set separately.
 */
internal val DropErrandConfirmLabel: @Composable (RowScope.() -> Unit) =
    {
        Text(
            "Drop Errand",
            color = StatusDanger,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
