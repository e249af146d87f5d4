/*
 * Composable label that renders its fixed type option text as a single Text.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class FilterTypeOptionLabel(
    private val label: String,
) {
    @Composable
    operator fun invoke() {
        Text(label)
    }
}
