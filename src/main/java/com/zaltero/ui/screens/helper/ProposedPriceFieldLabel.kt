/*
 * Label for the counter-offer price field, in the theme's onSurfaceVariant colour.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * A plain no-receiver lambda, the shape OutlinedTextField's label slot takes.
 */
internal val ProposedPriceFieldLabel: @Composable (() -> Unit) =
    {
        Text(
            "Your Proposed Price",
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
