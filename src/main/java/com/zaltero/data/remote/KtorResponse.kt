package com.zaltero.data.remote

/**
 * A unified response wrapper exposing Retrofit-style accessors.
 */
class KtorResponse<T>(
    private val bodyData: T,
    private val errorStr: String?,
    private val statusCode: Int,
    val isSuccessful: Boolean
) {
    fun body(): T = bodyData

    fun code(): Int = statusCode

    /**
     * Null whenever no error text exists.
     */
    fun errorBody(): KtorResponseBody? = errorStr?.let { KtorResponseBody(it) }

    /**
     * Default fallback carries the status, e.g. "Request failed (503)".
     */
    fun errorMessage(fallback: String = "Request failed ($statusCode)"): String =
        extractCleanErrorMessage(errorStr, fallback)
}
