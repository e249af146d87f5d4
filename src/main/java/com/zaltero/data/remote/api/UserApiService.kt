/*
 * Wraps user-account endpoints as suspend calls on a shared Ktor HttpClient, turning each reply
 * into a KtorResponse. Every method builds one request with an optional body and Authorization
 * header, then checks for a 2xx status. On success it decodes the body into the result type;
 * otherwise it reads the raw text as the error, alongside the numeric status and a success flag.
 * updateHelperPreferences, updateLocation, updateBusinessProfile and verifySelfie prefer a stored
 * token from getAuthToken, while the other methods send only the header the caller passes. Paths
 * are relative, so they resolve against whatever base the client is configured with.
 */
package com.zaltero.data.remote.api

import com.zaltero.data.remote.KtorResponse
import com.zaltero.data.remote.dto.BusinessProfileRequestDto
import com.zaltero.data.remote.dto.UserReportRequestDto
import com.zaltero.data.remote.dto.UserStandingResponseDto
import com.zaltero.data.remote.getAuthToken
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess

/**
 * Keeps no state of its own beyond the client, so concurrent calls share only the client and
 * whatever getAuthToken reads.
 */
class UserApiService(private val client: HttpClient) {
    /**
     * Serialized with kotlinx.serialization, so the property names become the JSON keys of the PUT
     * body.
     */
    @kotlinx.serialization.Serializable
    data class UpdateHelperPreferencesRequest(
        val operatingRadius: Int,
        val preferredCategories: List<String>
    )

    /**
     * Reads the stored token on every call rather than caching it, so a token saved between calls
     * is used on the next one.
     */
    suspend fun updateHelperPreferences(
        operatingRadius: Int,
        preferredCategories: List<String>,
        authHeader: String? = null
    ): KtorResponse<kotlinx.serialization.json.JsonObject> {
        val resp = client.put("api/v1/users/me/helper-preferences") {
            setBody(UpdateHelperPreferencesRequest(operatingRadius, preferredCategories))
            // A stored non-blank token takes precedence over the passed header
            val effectiveAuthHeader = getAuthToken()?.takeIf { it.isNotBlank() }?.let { "Bearer $it" } ?: authHeader
            // If there is no usable stored token and authHeader is null, the request goes out with
            // no Authorization header at all. For example, a stored token "abc" yields "Bearer
            // abc", but a blank stored token falls back to authHeader exactly as given, so the
            // caller must include the scheme prefix itself.
            if (effectiveAuthHeader != null) {
                header(HttpHeaders.Authorization, effectiveAuthHeader)
            }
        }
        val success = resp.status.isSuccess()
        /**
         * Only one of the two reads happens per call: the typed body on success, or the text on
         * failure.
         */
        val body = if (success) resp.body<kotlinx.serialization.json.JsonObject>() else null
        /**
         * Holds the decoded body (null on failure), the error text (null on success), the numeric
         * status and the flag, so callers can branch on the flag without inspecting the status
         * code.
         */
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }

    @kotlinx.serialization.Serializable
    data class UpdateLocationRequest(
        val lat: Double,
        val lng: Double
    )

    /**
     * Uses the same stored-token-first rule as updateHelperPreferences, and sends lat and lng
     * without any range check.
     */
    suspend fun updateLocation(lat: Double, lng: Double, authHeader: String? = null): KtorResponse<kotlinx.serialization.json.JsonObject> {
        val resp = client.post("api/v1/users/location") {
            setBody(UpdateLocationRequest(lat = lat, lng = lng))
            val effectiveAuthHeader = getAuthToken()?.takeIf { it.isNotBlank() }?.let { "Bearer $it" } ?: authHeader
            if (effectiveAuthHeader != null) {
                header(HttpHeaders.Authorization, effectiveAuthHeader)
            }
        }
        val success = resp.status.isSuccess()
        val body = if (success) resp.body<kotlinx.serialization.json.JsonObject>() else null
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }

    /**
     * A plain GET with no body that sends only the caller's header, so a null authHeader means no
     * Authorization header even when a token is stored.
     */
    suspend fun getMyStanding(authHeader: String? = null): KtorResponse<UserStandingResponseDto> {
        val resp = client.get("api/v1/users/me/standing") {
            if (authHeader != null) header(HttpHeaders.Authorization, authHeader)
        }
        val success = resp.status.isSuccess()
        val body = if (success) resp.body<UserStandingResponseDto>() else null
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }

    /**
     * The DTO is sent as given, and a failed report surfaces only through the error text and
     * status.
     */
    suspend fun reportUser(request: UserReportRequestDto, authHeader: String? = null): KtorResponse<kotlinx.serialization.json.JsonObject> {
        val resp = client.post("api/v1/users/report") {
            setBody(request)
            if (authHeader != null) header(HttpHeaders.Authorization, authHeader)
        }
        val success = resp.status.isSuccess()
        val body = if (success) resp.body<kotlinx.serialization.json.JsonObject>() else null
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }

    /**
     * The map is serialized as a flat JSON object, so an empty map sends an empty object.
     */
    suspend fun registerDeviceToken(request: Map<String, String>, authHeader: String? = null): KtorResponse<kotlinx.serialization.json.JsonObject> {
        val resp = client.post("api/v1/users/device-token") {
            setBody(request)
            if (authHeader != null) header(HttpHeaders.Authorization, authHeader)
        }
        val success = resp.status.isSuccess()
        val body = if (success) resp.body<kotlinx.serialization.json.JsonObject>() else null
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }

    suspend fun updateUpiId(request: Map<String, String>, authHeader: String? = null): KtorResponse<kotlinx.serialization.json.JsonObject> {
        val resp = client.put("api/v1/users/me/upi") {
            setBody(request)
            if (authHeader != null) header(HttpHeaders.Authorization, authHeader)
        }
        val success = resp.status.isSuccess()
        val body = if (success) resp.body<kotlinx.serialization.json.JsonObject>() else null
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }

    /**
     * The header parameter is named authorization rather than authHeader, so callers using named
     * arguments must use that name here.
     */
    suspend fun updateAvatar(request: Map<String, String>, authorization: String? = null): KtorResponse<kotlinx.serialization.json.JsonObject> {
        val resp = client.put("api/v1/users/me/avatar") {
            setBody(request)
            if (authorization != null) header(HttpHeaders.Authorization, authorization)
        }
        val success = resp.status.isSuccess()
        val body = if (success) resp.body<kotlinx.serialization.json.JsonObject>() else null
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }

    /**
     * Follows the stored-token-first rule, unlike the other PUT endpoints that take a map.
     */
    suspend fun updateBusinessProfile(request: BusinessProfileRequestDto, authHeader: String? = null): KtorResponse<kotlinx.serialization.json.JsonObject> {
        val resp = client.put("api/v1/users/me/business-profile") {
            setBody(request)
            val effectiveAuthHeader = getAuthToken()?.takeIf { it.isNotBlank() }?.let { "Bearer $it" } ?: authHeader
            if (effectiveAuthHeader != null) header(HttpHeaders.Authorization, effectiveAuthHeader)
        }
        val success = resp.status.isSuccess()
        val body = if (success) resp.body<kotlinx.serialization.json.JsonObject>() else null
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }

    @kotlinx.serialization.Serializable
    data class VerifySelfieRequest(val selfieUrl: String?)

    /**
     * A null selfieUrl is not rejected and is passed into the request body unchanged.
     */
    suspend fun verifySelfie(selfieUrl: String?, authHeader: String? = null): KtorResponse<kotlinx.serialization.json.JsonObject> {
        val resp = client.post("api/v1/users/me/verify-selfie") {
            setBody(VerifySelfieRequest(selfieUrl = selfieUrl))
            val effectiveAuthHeader = getAuthToken()?.takeIf { it.isNotBlank() }?.let { "Bearer $it" } ?: authHeader
            if (effectiveAuthHeader != null) header(HttpHeaders.Authorization, effectiveAuthHeader)
        }
        val success = resp.status.isSuccess()
        val body = if (success) resp.body<kotlinx.serialization.json.JsonObject>() else null
        return KtorResponse(body, if (!success) resp.bodyAsText() else null, resp.status.value, success)
    }
}
