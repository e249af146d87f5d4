package com.zaltero.ui.screens.helper

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable

/** Shown until the task has loaded. */
internal val LoadingIndicator: @Composable (() -> Unit) =
    { CircularProgressIndicator() }
