/*
 * Serializable result of toggling a like; a missing liked field decodes as false.
 */
package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

@Serializable
data class ToggleLikeResponse(
    val liked: Boolean = false
)
