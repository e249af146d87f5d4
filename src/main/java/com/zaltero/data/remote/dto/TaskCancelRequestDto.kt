/*
 * Serializable request body carrying the required reason for cancelling a task.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TaskCancelRequestDto(
    val reason: String
)
