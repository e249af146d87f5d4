/*
 * Provides the back-arrow icon for the top bar of the active errand screen.
 */
package com.zaltero.ui.screens.active

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * "Back" is the content description read by accessibility services. The helper package declares
 * its own internal TopBarBackArrow of the same name.
 */
internal val TopBarBackArrow: @Composable (() -> Unit) =
    {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            "Back",
        )
    }
