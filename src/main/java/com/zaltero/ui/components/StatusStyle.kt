package com.zaltero.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Private, so only usable inside this file.
 */
private data class StatusStyle(
    val label: String,
    val dotColor: Color,
    val bgColor: Color,
    val textColor: Color,
    val borderColor: Color,
)
