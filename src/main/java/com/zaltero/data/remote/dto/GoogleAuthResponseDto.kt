/*
 * Describes an authentication reply that kotlinx.serialization decodes; only userExists is
 * required.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Absent keys take their declared defaults, so a reply with just userExists still decodes.
 */
@Serializable
data class GoogleAuthResponseDto(
    val userExists: Boolean,
    val email: String? = null,
    val fname: String? = null,
    val lname: String? = null,
    val avatarUrl: String? = null,
    val jwtToken: String? = null,
    val user: UserIdentityDto? = null,
    val message: String? = null,
    val wasRestored: Boolean = false
)
