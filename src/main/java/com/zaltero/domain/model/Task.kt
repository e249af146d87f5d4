/*
 * Holds one task posted by a requester: its people, places, payment, schedule and lifecycle
 * fields, plus a second constructor that maps create-task form names onto the main one. The
 * derived properties compute helper slots and per-helper shares from helpersNeeded,
 * assignedHelpers, paymentAmount and helperEarnings. Two getters render createdAt as text in the
 * device's current time zone.
 */
package com.zaltero.domain.model

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

/**
 * With kotlinx serialization, a field missing from the input takes the default shown here.
 * createdAt therefore defaults to the moment of construction or decoding, and helperEarnings
 * defaults to the full paymentAmount.
 */
@Serializable
data class Task(
    val id: String,
    val title: String,
    val description: String,
    val category: TaskCategory,
    val status: TaskStatus = TaskStatus.POSTED,
    val requester: User,
    val helper: User? = null,
    val helpersNeeded: Int = 1,
    val assignedHelpers: List<User> = emptyList(),
    val pickupLocation: Location? = null,
    val destinationLocation: Location? = null,
    val paymentAmount: Double,
    val platformFee: Double = 0.0,
    val helperEarnings: Double = paymentAmount,
    val urgency: TaskUrgency = TaskUrgency.ASAP,
    val scheduledTime: String = "ASAP (Within 1-2 hours)",
    val scheduledAt: Long? = null,
    val isPickupActive: Boolean = true,
    val distanceKm: Double = 1.8,
    val estimatedMinutes: Int = 25,
    val notes: String = "",
    val photoUrls: List<String> = emptyList(),
    val isCommunityVolunteer: Boolean = false,
    val counterOffers: List<CounterOffer> = emptyList(),
    val createdAt: Long = Clock.System.now().toEpochMilliseconds(),
    val completedAt: Long? = null,
    val cancelReason: String? = null,
    val disputeReason: String? = null
) {
    /**
     * The create-task form's names: requesterId is the requester, urgencyTimeRange the urgency,
     * scheduledTimeNote/scheduledEpochMillis the schedule, estimatedTimeMinutes the estimate,
     * requiredProof the notes and itemPhotos the photos.
     */
    constructor(
        id: String, title: String, description: String, category: TaskCategory, status: TaskStatus = TaskStatus.POSTED,
        requesterId: User, helpersNeeded: Int = 1, pickupLocation: Location? = null, destinationLocation: Location? = null,
        paymentAmount: Double, urgencyTimeRange: TaskUrgency, scheduledTimeNote: String, scheduledEpochMillis: Long?,
        complexityScore: Double = 0.0, estimatedTimeMinutes: Int = 25, requiredProof: String = "",
        itemPhotos: List<String> = emptyList(), createdAt: Long = Clock.System.now().toEpochMilliseconds()
    ) : this(
        id = id, title = title, description = description, category = category, status = status, requester = requesterId,
        helpersNeeded = helpersNeeded, pickupLocation = pickupLocation, destinationLocation = destinationLocation,
        paymentAmount = paymentAmount, urgency = urgencyTimeRange, scheduledTime = scheduledTimeNote,
        scheduledAt = scheduledEpochMillis, estimatedMinutes = estimatedTimeMinutes, notes = requiredProof,
        photoUrls = itemPhotos, createdAt = createdAt
    )

    val isMultiHelper: Boolean
        get() = helpersNeeded > 1

    /**
     * Clamped at zero, so overfilling is not shown as a negative count. For example, 3 needed with
     * 5 assigned gives 0 rather than -2.
     */
    val openPositions: Int
        get() = (helpersNeeded - assignedHelpers.size).coerceAtLeast(0)

    /**
     * Uses >= so that overfilled tasks also count as full. With helpersNeeded of 0 or less, this
     * is true even with nobody assigned.
     */
    val isFullyAssigned: Boolean
        get() = assignedHelpers.size >= helpersNeeded

    /**
     * Splits the payment evenly, so 90.0 across 3 helpers gives 30.0. Values of 1 or less return
     * the whole amount, which also avoids dividing by zero or a negative count.
     */
    val perHelperAmount: Double
        get() = if (helpersNeeded > 1) paymentAmount / helpersNeeded else paymentAmount

    val perHelperEarnings: Double
        get() = if (helpersNeeded > 1) helperEarnings / helpersNeeded else helperEarnings

    val formattedPostTime: String
        get() {
            // A createdAt of zero or below is treated as unset rather than shown as a date near
            // 1970.
            if (createdAt <= 0L) return "Just now"
            
            val currentMillis = Clock.System.now().toEpochMilliseconds()
            // Clamping stops a createdAt in the future, such as one set by a clock ahead of this
            // device, from giving negative ages; those show as "Just now".
            val diffMillis = (currentMillis - createdAt).coerceAtLeast(0L)
            // Integer division truncates at each step, so 90 minutes gives diffHours 1 and shows
            // "1h ago".
            val diffMinutes = diffMillis / (60 * 1000)
            val diffHours = diffMinutes / 60
            val diffDays = diffHours / 24

            return when {
                diffMinutes < 1 -> "Just now"
                diffMinutes < 60 -> "${diffMinutes}m ago"
                diffHours < 24 -> "${diffHours}h ago"
                // diffDays is 1 for any age from 24 up to 47 hours.
                diffDays == 1L -> "Yesterday"
                diffDays < 7 -> "${diffDays}d ago"
                else -> {
                    val instant = Instant.fromEpochMilliseconds(createdAt)
                    val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
                    val months = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
                    
                    // Converts to a 12-hour clock: hour 0 becomes 12 AM, and hour 13 becomes 1 PM.
                    var hour = localDateTime.hour % 12
                    if (hour == 0) hour = 12
                    val amPm = if (localDateTime.hour < 12) "AM" else "PM"
                    // Pads the minute, so 7 renders as "07".
                    val minuteStr = localDateTime.minute.toString().padStart(2, '0')
                    
                    "${localDateTime.dayOfMonth} ${months[localDateTime.monthNumber - 1]}, $hour:$minuteStr $amPm"
                }
            }
        }

    /**
     * Uses the same 12-hour layout as the older branch of formattedPostTime but adds the year, and
     * it ignores how long ago the task was created.
     */
    val fullFormattedDate: String
        get() {
            // An unset createdAt of zero or below shows as "Recently" instead of a date.
            if (createdAt <= 0L) return "Recently"
            
            val instant = Instant.fromEpochMilliseconds(createdAt)
            val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
            val months = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
            
            var hour = localDateTime.hour % 12
            if (hour == 0) hour = 12
            val amPm = if (localDateTime.hour < 12) "AM" else "PM"
            val minuteStr = localDateTime.minute.toString().padStart(2, '0')
            
            return "${localDateTime.dayOfMonth} ${months[localDateTime.monthNumber - 1]} ${localDateTime.year}, $hour:$minuteStr $amPm"
        }
}
