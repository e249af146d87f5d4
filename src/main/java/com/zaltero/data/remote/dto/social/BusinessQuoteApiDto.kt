/*
 * Holds one business quote record for decoding and encoding with kotlinx.serialization; optional
 * fields take null when the data omits them.
 */
package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

/**
 * Decoding fails if the input omits any field without a default, such as id or amount.
 */
@Serializable
data class BusinessQuoteApiDto(
    val id: Long,
    val eventId: String,
    val businessUserId: String,
    val organizerId: String,
    val opportunityType: String,
    val status: String,
    val amount: Double,
    val quantity: Int? = null,
    val message: String? = null,
    val lastUpdatedBy: String? = null,
    val organizerPhone: String? = null,
    val businessName: String? = null,
    val businessLogo: String? = null,
    val createdAt: String? = null,
)
