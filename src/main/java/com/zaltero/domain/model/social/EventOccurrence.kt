package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

/**
 * Represents a single concrete occurrence of an event.
 */
@Serializable
data class EventOccurrence(
    val id: String,
    val eventId: String,
    val startTime: String,
    val endTime: String,
    val locationOverride: String? = null,
    val latitudeOverride: Double? = null,
    val longitudeOverride: Double? = null,
    val status: OccurrenceStatus = OccurrenceStatus.SCHEDULED,
    val attendeeCount: Int = 0
)
