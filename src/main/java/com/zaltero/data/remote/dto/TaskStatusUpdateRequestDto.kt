/*
 * Serializable request body that carries one required status string and no other fields.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TaskStatusUpdateRequestDto(
    val status:String
)
