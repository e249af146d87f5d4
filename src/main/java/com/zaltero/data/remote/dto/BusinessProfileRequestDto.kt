/*
 * Serializable request body pairing a business name with a logo string.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BusinessProfileRequestDto(
    val businessName: String,
    val businessLogo: String
)
