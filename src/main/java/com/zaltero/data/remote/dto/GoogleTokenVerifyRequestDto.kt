/*
 * Serializable request body holding a single nullable ID token field.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class GoogleTokenVerifyRequestDto(
    val idToken: String?,
)
