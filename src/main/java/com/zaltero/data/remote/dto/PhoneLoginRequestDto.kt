/*
 * Phone login request body: only the token must be passed, while the name and avatar fields
 * default to null.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PhoneLoginRequestDto(
    val firebaseToken: String?,
    val fName: String? = null,
    val lName: String? = null,
    val avatarUrl: String? = null
)
