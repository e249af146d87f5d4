/*
 * Cancel label for the counter-offer sheet, drawn in the theme's muted onSurfaceVariant colour.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * A RowScope lambda, so it can be passed straight in as a button's content slot.
 */
internal val CounterOfferCancelLabel: @Composable (RowScope.() -> Unit) =
    {
        Text(
            "Cancel",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
