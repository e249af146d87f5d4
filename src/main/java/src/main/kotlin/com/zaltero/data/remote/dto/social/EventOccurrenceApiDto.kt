/*
 * Carries an event occurrence from the remote API and maps it to the domain EventOccurrence,
 * turning its status text into an enum.
 */
package com.zaltero.data.remote.dto.social

import com.zaltero.domain.model.social.EventOccurrence
import com.zaltero.domain.model.social.OccurrenceStatus
import kotlinx.serialization.Serializable

/**
 * Payloads may omit eventId, the overrides, status and attendeeCount; id, startTime and endTime
 * are required.
 */
@Serializable
data class EventOccurrenceApiDto(
    val id: String,
    val eventId: String = "",
    val startTime: String,
    val endTime: String,
    val locationOverride: String? = null,
    val latitudeOverride: Double? = null,
    val longitudeOverride: Double? = null,
    val status: String = "SCHEDULED",
    val attendeeCount: Int = 0
) {
    fun toDomain(): EventOccurrence {
        // Matching is exact and case-sensitive, so an unknown value such as "scheduled" falls back
        // to SCHEDULED instead of throwing.
        val occurrenceStatus = OccurrenceStatus.entries.find { it.name == status } ?: OccurrenceStatus.SCHEDULED
        return EventOccurrence(
            id                = id,
            eventId           = eventId,
            startTime         = startTime,
            endTime           = endTime,
            locationOverride  = locationOverride,
            latitudeOverride  = latitudeOverride,
            longitudeOverride = longitudeOverride,
            status            = occurrenceStatus,
            attendeeCount     = attendeeCount
        )
    }
}
