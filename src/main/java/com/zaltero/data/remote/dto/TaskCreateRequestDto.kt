/*
 * Carries the fields for a task-creation request, serialized with kotlinx.serialization; callers
 * must supply only title, description, category and paymentAmount, while the rest take defaults.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Under kotlinx.serialization's default Json settings, properties still equal to their defaults,
 * such as urgency "ASAP" or null coordinates, are left out of the encoded output unless
 * encodeDefaults is enabled.
 */
@Serializable
data class TaskCreateRequestDto(
    val title: String,
    val description: String,
    val category: String,
    val paymentAmount: Double,
    val helpersNeeded: Int = 1,
    val urgency: String = "ASAP",
    val scheduledTime: String = "ASAP (Within 1-2 hours)",
    val scheduledEpoch: Long? = null,
    val pickupAddress: String? = null,
    val pickupLat: Double? = null,
    val pickupLng: Double? = null,
    val destinationAddress: String? = null,
    val destLat: Double? = null,
    val destLng: Double? = null,
    val notes: String? = null,
    val photoUrls: List<String>? = null
)
