/*
 * Label for the optional note field of the counter-offer sheet.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * A no-receiver lambda, matching OutlinedTextField's label slot.
 */
internal val RequesterNoteFieldLabel: @Composable (() -> Unit) =
    {
        Text(
            "Note to Requester (Optional)",
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
