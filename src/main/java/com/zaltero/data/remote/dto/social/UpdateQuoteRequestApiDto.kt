/*
 * Serializable request body for updating a quote: a required status, plus an amount and a message
 * that default to null when omitted.
 */
package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

@Serializable
data class UpdateQuoteRequestApiDto(
    val status: String,
    val amount: Double? = null,
    val message: String? = null,
)
