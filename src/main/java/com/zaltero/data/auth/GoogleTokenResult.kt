package com.zaltero.data.auth

/**
 * Represents the result of a Google Sign-In authentication attempt.
 */
sealed class GoogleTokenResult {
    /**
     * isSimulated is true only for tokens built by createDevGoogleToken.
     */
    data class Success(
        val idToken: String,
        val email: String,
        val displayName: String,
        val profilePictureUri: String?,
        val isSimulated: Boolean = false
    ) : GoogleTokenResult()

    data class Error(val message: String) : GoogleTokenResult()
    /**
     * Kept apart from Error so a user dismissal can be handled differently from a failure.
     */
    data object Cancelled : GoogleTokenResult()
}
