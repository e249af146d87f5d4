package com.zaltero.ui.screens.helper

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Back arrow of the top bar. */
internal val TopBarBackArrow: @Composable (() -> Unit) =
    { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
