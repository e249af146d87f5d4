/*
 * Three urgency levels for a task, each with a display label.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class TaskUrgency(val label: String) {
    ASAP("ASAP"),
    TODAY("Today"),
    SCHEDULED("Scheduled")
}
