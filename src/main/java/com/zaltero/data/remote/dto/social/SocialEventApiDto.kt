package com.zaltero.data.remote.dto.social

import com.zaltero.domain.model.social.EventStatus
import com.zaltero.domain.model.social.ParticipationType
import com.zaltero.domain.model.social.RecurrenceRule
import com.zaltero.domain.model.social.SocialEvent
import kotlinx.serialization.Serializable

/**
 * Decoding fails when id or title is absent; an absent radius becomes 30.0 km, an absent
 * participationType "OPEN" and an absent status "SCHEDULED".
 */
@Serializable
data class SocialEventApiDto(
    val id: String,
    val organizerId: String = "",
    val organizerName: String = "",
    val organizerAvatarUrl: String? = null,
    val title: String,
    val description: String = "",
    val imageUrls: List<String> = emptyList(),
    val locationName: String = "",
    val locationAddress: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val visibilityRadiusKm: Double = 30.0,
    val participationType: String = "OPEN",
    val status: String = "SCHEDULED",
    val scheduledStartTime: String? = null,
    val recurrenceRule: String? = null,
    val upcomingOccurrences: List<EventOccurrenceApiDto> = emptyList(),
    val hashtags: List<String> = emptyList(),
    val participantCount: Int = 0,
    val attendanceCount: Int = 0,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val propagationCount: Int = 0,
    val maxAttendees: Int = 0,
    val ticketPrice: Double = 0.0,
    val viewCount: Int = 0,
    val businessStalls: Int = 0,
    val businessOptions: List<String> = emptyList(),
    val businessContactPhone: String? = null,
    val distanceKm: Double? = null,
    val isLikedByMe: Boolean = false,
    val isSavedByMe: Boolean = false,
    val isPropagatedByMe: Boolean = false,
    val myParticipationStatus: String? = null,
    val createdAt: String = "",
    val isPastEvent: Boolean = false
) {
    /**
     * Builds a new SocialEvent without changing this DTO. participantAvatars comes from a fixed
     * list of three image URLs cut down by take(participantCount), not from the participants
     * themselves: a count of 2 gives the first two URLs, 50 gives all three, and zero or a
     * negative count gives an empty list because the if skips take.
     */
    fun toDomain(): SocialEvent {
        // Only the exact, case-sensitive text "CLOSED" gives CLOSED; "closed", an empty string or
        // any unknown value gives OPEN.
        val participationTypeEnum = if (participationType == "CLOSED") ParticipationType.CLOSED else ParticipationType.OPEN
        // Matches the enum constant name exactly and falls back to SCHEDULED for an unknown
        // status, where valueOf would throw.
        val statusEnum = EventStatus.entries.find { it.name == status } ?: EventStatus.SCHEDULED

        // A null recurrenceRule stays null; any other text is wrapped in RecurrenceRule.Custom as
        // it stands, without parsing.
        return SocialEvent(
            id = id,
            organizerId = organizerId,
            organizerName = organizerName,
            organizerAvatarUrl = organizerAvatarUrl,
            title = title,
            description = description,
            imageUrls = imageUrls,
            locationName = locationName,
            locationAddress = locationAddress,
            latitude = latitude,
            longitude = longitude,
            visibilityRadiusKm = visibilityRadiusKm,
            participationType = participationTypeEnum,
            status = statusEnum,
            scheduledStartTime = scheduledStartTime,
            recurrenceRule = recurrenceRule?.let { RecurrenceRule.Custom(it) },
            upcomingOccurrences = upcomingOccurrences.map { it.toDomain() },
            hashtags = hashtags,
            participantCount = participantCount,
            participantAvatars = if (participantCount > 0) {
                // Return some picture placeholders
                listOf(
                    "https://images.unsplash.com/photo-1527980965255-d3b416303d12?auto=format&fit=crop&w=150&q=80",
                    "https://images.unsplash.com/photo-1438761681033-6461ffad8d80?auto=format&fit=crop&w=150&q=80",
                    "https://images.unsplash.com/photo-1544005313-94ddf0286df2?auto=format&fit=crop&w=150&q=80"
                ).take(participantCount)
            } else emptyList(),
            attendanceCount = attendanceCount,
            likeCount = likeCount,
            commentCount = commentCount,
            propagationCount = propagationCount,
            maxAttendees = maxAttendees,
            ticketPrice = ticketPrice,
            viewCount = viewCount,
            businessStalls = businessStalls,
            businessOptions = businessOptions,
            distanceKm = distanceKm,
            isLikedByMe = isLikedByMe,
            isSavedByMe = isSavedByMe,
            isPropagatedByMe = isPropagatedByMe,
            myParticipationStatus = myParticipationStatus,
            createdAt = createdAt,
            isPastEvent = isPastEvent
        )
    }
}
