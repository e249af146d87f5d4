/*
 * Carries a verification result: user existence, profile fields, tokens, an optional error and a
 * restore flag.
 */
package com.zaltero.data.repository

data class GoogleVerifyResult(
    val userExists: Boolean,
    val email: String?,
    val fname: String?,
    val lname: String?,
    val avatarUrl: String?,
    val idToken: String?,
    val jwtToken: String? = null,
    val errorMessage: String? = null,
    val wasRestored: Boolean = false
)
