/*
 * Drag handle shared by the task screen's counter-offer and accept sheets, tinted with the theme's
 * outline colour.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The opt-in is required because BottomSheetDefaults is experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val SheetDragHandle: @Composable (() -> Unit) =
    {
        BottomSheetDefaults.DragHandle(color = MaterialTheme.colorScheme.outline)
    }
