/*
 * Holds one social event as a feed entry: organizer, content, place with a visibility radius,
 * schedule and recurrence, aggregate counts, business-event fields and flags tied to the current
 * viewer. It implements SocialFeedItem through the overridden id and createdAt.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from serialized input and then take those defaults,
 * while those without, such as id, title, latitude and visibilityRadiusKm, must be present;
 * nullable lists like upcomingOccurrences default to empty but still accept null.
 */
@Serializable
data class SocialEvent(
    override val id: String,
    val organizerId: String,
    val organizerName: String,
    val organizerAvatarUrl: String? = null,
    val title: String,
    val description: String,
    val imageUrls: List<String> = emptyList(),
    val locationName: String,
    val locationAddress: String? = "",
    val latitude: Double,
    val longitude: Double,
    val visibilityRadiusKm: Double,
    val participationType: ParticipationType = ParticipationType.OPEN,
    val status: EventStatus = EventStatus.SCHEDULED,
    val scheduledStartTime: String? = null,
    val recurrenceRule: RecurrenceRule? = null,
    val upcomingOccurrences: List<EventOccurrence>? = emptyList(),
    val hashtags: List<String> = emptyList(),
    
    // Stats
    val participantCount: Int = 0,
    val participantAvatars: List<String> = emptyList(),
    val attendanceCount: Int = 0,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val propagationCount: Int = 0,
    val maxAttendees: Int = 0,
    val ticketPrice: Double = 0.0,
    val viewCount: Int = 0,
    
    // Business Event fields
    val businessStalls: Int = 0,
    val businessOptions: List<String>? = emptyList(),
    
    val distanceKm: Double? = null,
    val isLikedByMe: Boolean = false,
    val isSavedByMe: Boolean = false,
    val isPropagatedByMe: Boolean = false,
    val myParticipationStatus: String? = null,
    override val createdAt: String = "",
    val isPastEvent: Boolean = false
) : SocialFeedItem
