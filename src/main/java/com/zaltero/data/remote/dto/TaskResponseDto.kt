/*
 * Holds one task decoded from a remote JSON payload with kotlinx.serialization, covering requester
 * and helper details, multi-helper assignment, the payment split, scheduling, pickup and
 * destination coordinates, photos and counter-offers.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Eight properties have no default, so input lacking any of them fails to decode; the others fall
 * back to their defaults only when the key is absent, so an explicit null for helpersNeeded stays
 * null rather than becoming 1.
 */
@Serializable
data class TaskResponseDto(
    val id: String,
    val title: String,
    val description: String? = null,
    val category: String,
    val status: String,
    val requesterId: String,
    val requesterName: String? = null,
    val requesterPhone: String? = null,
    val requesterAvatar: String? = null,
    val helperId: String? = null,
    val helperName: String? = null,
    val helperPhone: String? = null,
    val helperAvatar: String? = null,
    val helpersNeeded: Int? = 1,
    val assignedHelpers: List<TaskHelperDto>? = null,
    val openPositions: Int? = 0,
    val perHelperEarnings: Double? = null,
    val isMultiHelper: Boolean? = false,
    val paymentAmount: Double,
    val platformFee: Double,
    val helperEarnings: Double,
    val urgency: String? = null,
    val scheduledTime: String? = null,
    val scheduledAt: String? = null,
    val isPickupActive: Boolean? = true,
    val pickupAddress: String? = null,
    val pickupLat: Double? = null,
    val pickupLng: Double? = null,
    val destinationAddress: String? = null,
    val destLat: Double? = null,
    val destLng: Double? = null,
    val distanceKm: Double? = null,
    val estimatedMinutes: Int? = null,
    val notes: String? = null,
    val photoUrls: List<String>? = null,
    val isCommunityVolunteer: Boolean? = false,
    val counterOffers: List<CounterOfferDto>? = null,
    val createdAt: String? = null,
    val completedAt: String? = null
)
