/*
 * Serializable result of toggling a save; a missing saved field decodes as false.
 */
package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

@Serializable
data class ToggleSaveResponse(
    val saved: Boolean = false
)
