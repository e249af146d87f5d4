package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The RowScope receiver matches a Material 3 button's content slot, so this shows bold "Back to
 * Feed" text.
 */
internal val BackToFeedLabel: @Composable (RowScope.() -> Unit) =
    {
        Text(
            "Back to Feed",
            fontWeight = FontWeight.Bold,
        )
    }
