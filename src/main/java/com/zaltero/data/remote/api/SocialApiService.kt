package com.zaltero.data.remote.api

// Extract human-readable message from error JSON
// e.g. {"message": "Access Denied"} → "Access Denied"
private fun extractErrorMessage(errorText: String): String {
    // Tries the spaced key, then the unspaced one. If neither gives a non-blank value, the raw
    // text is returned.
    for (messageKey in listOf("\"message\": \"", "\"message\":\"")) {
        if (errorText.contains(messageKey)) {
            val value = errorText.substringAfter(messageKey).substringBefore("\"")
            if (!value.isBlank()) return value
        }
    }
    return errorText
}
