/*
 * Holds a single button label for the active-task screens.
 */
package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * A RowScope label showing bold "Go Back", shaped to be passed straight in as a button's content.
 */
internal val CancelDialogDismissLabel: @Composable (RowScope.() -> Unit) =
    {
        Text(
            "Go Back",
            fontWeight = FontWeight.Bold,
        )
    }
