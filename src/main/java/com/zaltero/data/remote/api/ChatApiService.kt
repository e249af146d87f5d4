/*
 * Reads and posts chat messages for one task through the shared Ktor client, and packs each reply
 * into a KtorResponse instead of throwing on HTTP errors. Both methods build the result the same
 * way: on a 2xx status the decoded body is set and the error text is null; otherwise the raw body
 * text is set and the data is null.
 */
package com.zaltero.data.remote.api

import com.zaltero.data.remote.KtorResponse
import com.zaltero.data.remote.dto.ChatMessageRequestDto
import com.zaltero.data.remote.dto.ChatMessageResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess

class ChatApiService(private val client: HttpClient) {

    suspend fun getMessages(taskId: String): KtorResponse<List<ChatMessageResponseDto>> {
        val response = client.get("api/v1/tasks/$taskId/messages")
        // Arguments are data, error text, status code and success flag, and only one of the two
        // body reads runs for a given status.
        return KtorResponse(
            if (response.status.isSuccess()) response.body<List<ChatMessageResponseDto>>() else null,
            if (!response.status.isSuccess()) response.bodyAsText() else null,
            response.status.value,
            response.status.isSuccess()
        )
    }

    suspend fun sendMessage(
        taskId: String, 
        request: ChatMessageRequestDto,
        authHeader: String? = null
    ): KtorResponse<ChatMessageResponseDto> {
        val response = client.post("api/v1/tasks/$taskId/messages") {
            setBody(request)
            // When authHeader is null the request is sent with no Authorization header at all.
            authHeader?.let { header(HttpHeaders.Authorization, it) }
        }
        return KtorResponse(
            if (response.status.isSuccess()) response.body<ChatMessageResponseDto>() else null,
            if (!response.status.isSuccess()) response.bodyAsText() else null,
            response.status.value,
            response.status.isSuccess()
        )
    }
}
