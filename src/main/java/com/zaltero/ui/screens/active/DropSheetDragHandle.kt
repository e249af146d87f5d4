/*
 * Provides the standard Material 3 drag handle for the drop sheet.
 */
package com.zaltero.ui.screens.active

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

/**
 * BottomSheetDefaults is marked ExperimentalMaterial3Api, which this annotation opts in to.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val DropSheetDragHandle: @Composable (() -> Unit) = { BottomSheetDefaults.DragHandle() }
