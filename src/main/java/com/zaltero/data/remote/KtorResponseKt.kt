@file:JvmName("KtorResponseKt")

package com.zaltero.data.remote

// ── Error message extraction ────────────────────────────

private val JSON_MESSAGE_REGEX = Regex("""(?i)"message"\s*:\s*"((?:[^"\\]|\\.)*)"""")
/**
 * Case-insensitive key; the captured value may contain escaped quotes.
 */
private val JSON_ERROR_REGEX = Regex("""(?i)"error"\s*:\s*"((?:[^"\\]|\\.)*)"""")

/**
 * Extracts a clean, human-readable error message from a raw HTTP response body.
 * Handles:
 * - JSON objects with "message" or "error" fields
 * - HTML responses
 * - Random strings
 * - Empty strings
 */
fun extractCleanErrorMessage(raw: String?, fallback: String = "An unexpected error occurred"): String {
    if (raw.isNullOrBlank()) return fallback
    val trimmed = raw.trim()

    // "message" wins over "error"; blank values or the literal "null" fall through.
    JSON_MESSAGE_REGEX.find(trimmed)?.groupValues?.getOrNull(1)
        ?.let { unescapeJsonString(it) }
        ?.takeIf { it.isNotBlank() && !it.equals("null", true) }
        ?.let { return it }

    JSON_ERROR_REGEX.find(trimmed)?.groupValues?.getOrNull(1)
        ?.let { unescapeJsonString(it) }
        ?.takeIf { it.isNotBlank() && !it.equals("null", true) }
        ?.let { return it }

    // Markup or JSON without a usable field yields fallback, never raw text.
    if (trimmed.startsWith("{") && trimmed.endsWith("}")) return fallback
    if (trimmed.startsWith("<") && trimmed.endsWith(">")) return fallback
    if (trimmed.startsWith("<!DOCTYPE", ignoreCase = true)) return fallback

    return trimmed
}

/**
 * Carriage returns are dropped and tabs become spaces; other escapes stay as written.
 */
private fun unescapeJsonString(s: String): String =
    Regex("""\\(["nrt\\])""").replace(s) {
        when (it.groupValues[1]) {
            "n" -> "\n"
            "r" -> ""
            "t" -> " "
            else -> it.groupValues[1]
        }
    }.trim()
