package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

/**
 * Event creation request body.
 */
@Serializable
data class CreateEventApiDto(
    val title: String,
    val description: String,
    val imageUrls: List<String> = emptyList(),
    val locationName: String,
    val locationAddress: String = "",
    val latitude: Double,
    val longitude: Double,
    val visibilityRadiusKm: Double = 30.0,
    val participationType: String = "OPEN",
    val scheduledStartTime: String? = null,
    val recurrenceRule: String? = null,
    val hashtags: List<String> = emptyList(),
    val maxAttendees: Int = 0,
    val ticketPrice: Double = 0.0,
    val businessStalls: Int = 0,
    val businessOptions: List<String> = emptyList(),
    val businessContactPhone: String? = null      // Contact info
)
