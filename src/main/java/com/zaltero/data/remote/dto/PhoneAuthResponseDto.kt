package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Response from phone login/signup endpoint.
 */
@Serializable
data class PhoneAuthResponseDto(
    val success: Boolean,
    val isNewUser: Boolean,
    val phone: String? = null,
    val userId: String? = null,
    val fName: String? = null,
    val lName: String? = null,
    val avatarUrl: String? = null,
    val user: UserIdentityDto? = null,
    val jwtToken: String? = null,
    val message: String? = null,
    val wasRestored: Boolean = false
)
