/*
 * Serializable request body assigning a task to a helper, with an optional agreed amount.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TaskAssignRequestDto(
    val helperId:      String,
    val agreedAmount:  Double? = null
)
