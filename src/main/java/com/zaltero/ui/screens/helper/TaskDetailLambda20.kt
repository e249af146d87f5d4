package com.zaltero.ui.screens.helper

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object TaskDetailLambda20 {
    @Composable
    operator fun invoke() {
        Text(
            "Your Proposed Price",
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
