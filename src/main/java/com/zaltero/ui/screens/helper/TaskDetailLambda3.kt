package com.zaltero.ui.screens.helper

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal object TaskDetailLambda3 {
    @Composable
    operator fun invoke() {
        BottomSheetDefaults.DragHandle(color = MaterialTheme.colorScheme.outline)
    }
}
