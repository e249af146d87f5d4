/*
 * Calls three rating endpoints through a shared Ktor HttpClient and wraps each reply in a
 * KtorResponse holding the decoded body on a 2xx status, or else the raw body text, plus the
 * numeric status and a success flag. The paths are relative, so they resolve against the client's
 * configured base URL.
 */
package com.zaltero.data.remote.api

import com.zaltero.data.remote.KtorResponse
import com.zaltero.data.remote.dto.RatingResponseDto
import com.zaltero.data.remote.dto.RatingSubmitRequestDto
import com.zaltero.data.remote.dto.UserRatingsSummaryResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

class RatingApiService(private val client: HttpClient) {

    suspend fun submitRating(request: RatingSubmitRequestDto, authHeader: String? = null): KtorResponse<RatingResponseDto> {
        val response = client.post("api/v1/ratings") {
            setBody(request)
            // The Authorization header is added only when a value is passed, and a null authHeader
            // sends the request without it.
            authHeader?.let { header("Authorization", it) }
        }
        // Exactly one of data and error is filled, because the same status check picks between
        // them.
        val data = if (response.status.isSuccess()) response.body<RatingResponseDto>() else null
        val error = if (!response.status.isSuccess()) response.bodyAsText() else null
        return KtorResponse(data, error, response.status.value, response.status.isSuccess())
    }

    suspend fun getUserRatingsSummary(userId: String): KtorResponse<UserRatingsSummaryResponseDto> {
        // Unlike submitRating, this sends no Authorization header.
        val response = client.get("api/v1/ratings/user/$userId")
        val data = if (response.status.isSuccess()) response.body<UserRatingsSummaryResponseDto>() else null
        val error = if (!response.status.isSuccess()) response.bodyAsText() else null
        return KtorResponse(data, error, response.status.value, response.status.isSuccess())
    }

    suspend fun getTaskRatings(taskId: String): KtorResponse<List<RatingResponseDto>> {
        val response = client.get("api/v1/ratings/task/$taskId")
        // An empty array in the reply gives an empty list, not null.
        val data = if (response.status.isSuccess()) response.body<List<RatingResponseDto>>() else null
        val error = if (!response.status.isSuccess()) response.bodyAsText() else null
        return KtorResponse(data, error, response.status.value, response.status.isSuccess())
    }
}
