/*
 * Holds one timeline entry's title, description, and completion/current flags.
 */
package com.zaltero.ui.components

data class TimelineStep(
    val title: String,
    val description: String,
    val isCompleted: Boolean,
    val isCurrent: Boolean
)
