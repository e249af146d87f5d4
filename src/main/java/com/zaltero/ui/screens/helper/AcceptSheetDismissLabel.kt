package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Dismiss label of the accept sheet. */
internal val AcceptSheetDismissLabel: @Composable (RowScope.() -> Unit) =
    { Text("Not Now") }
