/*
 * Holds one helper's details for a task; helperId must be present, and every other field falls
 * back to null when absent.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TaskHelperDto(
    val helperId: String,
    val helperName: String? = null,
    val helperPhone: String? = null,
    val helperAvatar: String? = null,
    val earnings: Double? = null,
    val status: String? = null
)
