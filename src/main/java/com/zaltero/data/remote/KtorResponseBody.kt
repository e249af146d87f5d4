package com.zaltero.data.remote

/**
 * Error body holder with a Retrofit-style string() accessor.
 */
class KtorResponseBody(private val content: String) {
    fun string(): String = content

    /**
     * Plain text comes back trimmed; unusable JSON or HTML gives fallback.
     */
    fun cleanMessage(fallback: String = "Unknown error"): String =
        extractCleanErrorMessage(content, fallback)
}
