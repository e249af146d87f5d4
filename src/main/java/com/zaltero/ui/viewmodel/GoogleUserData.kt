/*
 * Holds a Google account's email, name parts, optional avatar and ID token.
 */
package com.zaltero.ui.viewmodel

data class GoogleUserData(
    val email: String,
    val fName: String,
    val lName: String,
    val avatarUrl: String?,
    val idToken: String
)
