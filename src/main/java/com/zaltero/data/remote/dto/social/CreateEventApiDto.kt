package com.zaltero.data.remote.dto.social

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Event creation request body.
 */
@Serializable
data class CreateEventApiDto(
    val title: String,
    val description: String,
    @SerialName("imageUrls") val images: List<String> = emptyList(),
    val locationName: String,
    val locationAddress: String = "",
    val latitude: Double,
    val longitude: Double,
    val visibilityRadiusKm: Double = 30.0,
    val participationType: String = "OPEN",
    @SerialName("scheduledStartTime") val eventDate: String? = null,
    val recurrenceRule: String? = null,
    @SerialName("hashtags") val tags: List<String> = emptyList(),
    val maxAttendees: Int = 0,
    val ticketPrice: Double = 0.0,
    val businessStalls: Int = 0,
    val businessOptions: List<String> = emptyList(),
    val businessContactPhone: String? = null      // Contact info
)
