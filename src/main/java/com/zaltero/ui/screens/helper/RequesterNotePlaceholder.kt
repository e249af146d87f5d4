/*
 * Example text shown in the empty note field of the counter-offer sheet.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zaltero.ui.theme.slate400

/**
 * Uses slate400 rather than the theme colour that the field labels use.
 */
internal val RequesterNotePlaceholder: @Composable (() -> Unit) =
    {
        Text(
            "e.g. Ready with car, 5 mins away",
            color = slate400
        )
    }
