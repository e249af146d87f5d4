/*
 * Serializable registration request body holding an ID token and phone; both names default to
 * null, and role defaults to REQUESTER.
 */
package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class GoogleRegisterRequestDto(
    val idToken: String?,
    val phone: String?,
    val fName: String? = null,
    val lName: String? = null,
    val role: String = "REQUESTER",
)
