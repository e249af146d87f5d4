@file:JvmName("TokenProviderKt")

package com.zaltero.data.remote

import com.zaltero.data.local.SessionManager

/** Returns the current JWT auth token, or null if it cannot be read. */
fun getAuthToken(): String? = try {
    // Any exception while reading the session yields null instead of propagating.
    SessionManager.getInstance().jwtToken
} catch (_: Exception) {
    null
}
