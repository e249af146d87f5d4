/*
 * Holds a helper's counter offer for kotlinx serialization; when decoding, only id, helperId and
 * offeredAmount are required.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CounterOfferDto(
    val id: String,
    val helperId: String,
    val helperName: String? = null,
    val helperAvatar: String? = null,
    val helperRating: Double? = 4.95,
    val offeredAmount: Double,
    val message: String? = null,
    val createdAt: Long? = null
)
