/*
 * A serializable record of one penalty, whose task ID may be null.
 */
package com.zaltero.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class PenaltyRecord(
    val id: String,
    val taskId: String?,
    val penaltyType: String,
    val reason: String,
    val strikeNumber: Int,
    val date: String
)
