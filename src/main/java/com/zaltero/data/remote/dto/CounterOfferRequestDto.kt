/*
 * Serializable counter-offer body holding the offered amount and an optional message that defaults
 * to null.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CounterOfferRequestDto(val offeredAmount: Double, val message: String? = null)
