package com.zaltero.ui.screens.helper

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal val TaskDetailScreenLambda3: @Composable (() -> Unit) =
    {
        BottomSheetDefaults.DragHandle(color = MaterialTheme.colorScheme.outline)
    }
