/*
 * Wraps three safety-report endpoints, each turning the HTTP response into a KtorResponse instead
 * of throwing on an error status. On a 2xx status the body is deserialized into the DTO type and
 * errorMessage is null. Otherwise data is null and the raw response text becomes errorMessage. The
 * numeric status code is kept either way.
 */
package com.zaltero.data.remote.api

import com.zaltero.data.remote.KtorResponse
import com.zaltero.data.remote.dto.SafetyReportRequestDto
import com.zaltero.data.remote.dto.SafetyReportResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

class SafetyApiService(private val client: HttpClient) {

    /**
     * The response body is read only once: as the DTO when the status is successful, or as plain
     * text when it is not.
     */
    suspend fun submitReport(request: SafetyReportRequestDto, authHeader: String? = null): KtorResponse<SafetyReportResponseDto> {
        return client.post("api/v1/safety/reports") {
            setBody(request)
            // A null authHeader adds no Authorization header at all. A non-null value is sent
            // verbatim, with no scheme prefix added here.
            authHeader?.let { header("Authorization", it) }
        }.let { response ->
            KtorResponse(
                data = if (response.status.isSuccess()) response.body<SafetyReportResponseDto>() else null,
                errorMessage = if (!response.status.isSuccess()) response.bodyAsText() else null,
                statusCode = response.status.value,
                isSuccess = response.status.isSuccess()
            )
        }
    }

    suspend fun getMyReports(authHeader: String? = null): KtorResponse<List<SafetyReportResponseDto>> {
        return client.get("api/v1/safety/reports/my") {
            authHeader?.let { header("Authorization", it) }
        }.let { response ->
            KtorResponse(
                data = if (response.status.isSuccess()) response.body<List<SafetyReportResponseDto>>() else null,
                errorMessage = if (!response.status.isSuccess()) response.bodyAsText() else null,
                statusCode = response.status.value,
                isSuccess = response.status.isSuccess()
            )
        }
    }

    /**
     * Unlike the other two calls, this one takes no authHeader, so it adds no Authorization header
     * of its own. taskId is inserted into the path as given.
     */
    suspend fun getTaskReports(taskId: String): KtorResponse<List<SafetyReportResponseDto>> {
        return client.get("api/v1/safety/reports/task/$taskId").let { response ->
            KtorResponse(
                data = if (response.status.isSuccess()) response.body<List<SafetyReportResponseDto>>() else null,
                errorMessage = if (!response.status.isSuccess()) response.bodyAsText() else null,
                statusCode = response.status.value,
                isSuccess = response.status.isSuccess()
            )
        }
    }
}
