/*
 * Registration body that adds email; first name, like the token, has no default and must be
 * passed.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PhoneRegisterRequestDto(
    val firebaseToken: String?,
    val fName: String?,
    val lName: String? = null,
    val email: String? = null,
    val avatarUrl: String? = null
)
