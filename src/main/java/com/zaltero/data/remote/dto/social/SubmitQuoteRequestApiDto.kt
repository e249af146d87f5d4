/*
 * Serializable request body for submitting a quote; quantity and message default to null, so
 * callers may omit them.
 */
package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

@Serializable
data class SubmitQuoteRequestApiDto(
    val eventId: String,
    val opportunityType: String,
    val amount: Double,
    val quantity: Int? = null,
    val message: String? = null
)
