package com.zaltero.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Shared by the status badge.
 */
internal data class StatusStyle(
    val label: String,
    val dotColor: Color,
    val bgColor: Color,
    val textColor: Color,
    val borderColor: Color,
)
