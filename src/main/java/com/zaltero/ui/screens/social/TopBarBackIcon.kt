/*
 * Supplies the top bar's back arrow as a composable lambda tinted with the caller's color.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Returns the lambda rather than drawing the icon itself, so it can fill an icon slot.
 */
@Composable
internal fun TopBarBackIcon(topBarContentColor: Color): @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back",
        tint = topBarContentColor
    )
}
