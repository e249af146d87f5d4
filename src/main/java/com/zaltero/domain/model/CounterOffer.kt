package com.zaltero.domain.model

import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

/**
 * A counter-offer from a helper.
 */
@Serializable
data class CounterOffer(
    val id: String = "co_${Clock.System.now().toEpochMilliseconds()}",
    val helperId: String,
    val helperName: String,
    val helperAvatar: String = "",
    val helperRating: Double = 5.0,
    val offeredAmount: Double,
    val message: String = "",
    val createdAt: Long = Clock.System.now().toEpochMilliseconds()
)
