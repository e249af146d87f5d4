/*
 * Serializable record of one user propagating an event from a source coordinate, with a radius
 * defaulting to 5 km and a depth.
 */
package com.zaltero.domain.model.social

import kotlinx.serialization.Serializable

@Serializable
data class Propagation(
    val id: String,
    val originalEventId: String,
    val propagatedByUserId: String,
    val propagatedByUserName: String,
    val sourceLatitude: Double,
    val sourceLongitude: Double,
    val radiusKm: Double = 5.0,
    val propagationDepth: Int,
    val createdAt: String = ""
)
