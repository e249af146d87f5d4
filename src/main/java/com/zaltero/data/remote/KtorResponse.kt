package com.zaltero.data.remote

/**
 * A unified response wrapper exposing Retrofit-style accessors. The body is null on failure. The
 * services name the arguments differently: errorBody means errorMessage, data means body and
 * isSuccess means isSuccessful.
 */
class KtorResponse<T>(
    body: T? = null,
    errorMessage: String? = null,
    private val statusCode: Int,
    isSuccessful: Boolean = false,
    errorBody: String? = errorMessage,
    data: T? = body,
    isSuccess: Boolean = isSuccessful
) {
    private val bodyData: T? = data
    private val errorStr: String? = errorBody
    val isSuccessful: Boolean = isSuccess
    @JvmName("successful") fun isSuccessful(): Boolean = isSuccessful

    fun body(): T? = bodyData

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
