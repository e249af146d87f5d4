/*
 * Wraps the task endpoints of a backend API over one injected Ktor HttpClient, with one suspend
 * method per endpoint. Each method builds a request with an optional Authorization header and
 * either a request DTO or query parameters. It then folds the reply into a KtorResponse, so
 * callers branch on isSuccessful rather than inspecting HTTP statuses. The class keeps no state
 * beyond the client, so its methods need no call order.
 */
package com.zaltero.data.remote.api

import com.zaltero.data.remote.KtorResponse
import com.zaltero.data.remote.dto.CounterOfferRequestDto
import com.zaltero.data.remote.dto.TaskAssignRequestDto
import com.zaltero.data.remote.dto.TaskCancelRequestDto
import com.zaltero.data.remote.dto.TaskCreateRequestDto
import com.zaltero.data.remote.dto.TaskResponseDto
import com.zaltero.data.remote.dto.TaskStatusUpdateRequestDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

/**
 * The client is used as given, so how DTOs are serialized and which host the relative paths
 * resolve against both depend on how that client was configured.
 */
class TaskApiService(private val client: HttpClient) {

    /**
     * Every method uses the same fold. On a status in 200..299 the body is decoded and
     * errorMessage stays null. Otherwise the raw response text becomes errorMessage and body is
     * null: a 400 yields body=null, statusCode=400, isSuccessful=false. A 2xx whose payload fails
     * to decode throws from body() instead of producing a failed KtorResponse. The fold is copied
     * into each method, so a change to KtorResponse means editing every copy.
     */
    suspend fun createTask(request: TaskCreateRequestDto, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks") {
            // The header is added only when authHeader is non-null, and its value is sent
            // verbatim, so the caller supplies any scheme prefix.
            authHeader?.let { header("Authorization", it) }
            // No Content-Type is set here, so encoding the DTO relies on the content negotiation
            // installed on the client.
            setBody(request)
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * Returns the decoded list of tasks. radiusKm falls back to 5.0 and is sent as radiusKm=5.0
     * when the caller omits it.
     */
    suspend fun getNearbyTasks(
        lat: Double,
        lng: Double,
        radiusKm: Double = 5.0,
        category: String? = null,
        authHeader: String? = null
    ): KtorResponse<List<TaskResponseDto>> =
        client.get("api/v1/tasks/nearby") {
            authHeader?.let { header("Authorization", it) }
            url {
                // Double.toString is locale-independent, so a latitude of 48.85 is sent as
                // lat=48.85, never with a decimal comma.
                parameters.append("lat", lat.toString())
                parameters.append("lng", lng.toString())
                parameters.append("radiusKm", radiusKm.toString())
                // A null category leaves the parameter out entirely rather than sending it empty.
                category?.let { parameters.append("category", it) }
            }
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<List<TaskResponseDto>>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * A plain GET: only the optional header is set, with no body or query, and taskId goes into
     * the path as given.
     */
    suspend fun getTaskById(taskId: String, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.get("api/v1/tasks/$taskId") { authHeader?.let { header("Authorization", it) } }
            .let { call ->
                KtorResponse(
                    body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                    errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                    statusCode = call.status.value,
                    isSuccessful = call.status.isSuccess()
                )
            }

    /**
     * Sends no body. The task is identified solely by the path, and the updated task comes back on
     * success.
     */
    suspend fun acceptTask(taskId: String, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks/$taskId/accept") { authHeader?.let { header("Authorization", it) } }
            .let { call ->
                KtorResponse(
                    body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                    errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                    statusCode = call.status.value,
                    isSuccessful = call.status.isSuccess()
                )
            }

    /**
     * Same request shape as acceptTask; only the path segment accept-free differs.
     */
    suspend fun acceptTaskForFree(taskId: String, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks/$taskId/accept-free") { authHeader?.let { header("Authorization", it) } }
            .let { call ->
                KtorResponse(
                    body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                    errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                    statusCode = call.status.value,
                    isSuccessful = call.status.isSuccess()
                )
            }

    /**
     * Posts the assignment DTO to the task's assign path and returns the task as the server
     * reports it afterwards.
     */
    suspend fun assignHelper(taskId: String, body: TaskAssignRequestDto, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks/$taskId/assign") {
            authHeader?.let { header("Authorization", it) }
            setBody(body)
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * The only PATCH here. The status change travels in the DTO, and the response carries the
     * resulting task.
     */
    suspend fun updateStatus(taskId: String, body: TaskStatusUpdateRequestDto, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.patch("api/v1/tasks/$taskId/status") {
            authHeader?.let { header("Authorization", it) }
            setBody(body)
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * Bodyless POST, like acceptTask, sent to the confirm path.
     */
    suspend fun confirmTask(taskId: String, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks/$taskId/confirm") { authHeader?.let { header("Authorization", it) } }
            .let { call ->
                KtorResponse(
                    body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                    errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                    statusCode = call.status.value,
                    isSuccessful = call.status.isSuccess()
                )
            }

    /**
     * Takes the same TaskCancelRequestDto as cancelTaskByHelper. The two differ only by path, so a
     * shape change to that DTO affects both.
     */
    suspend fun cancelTask(taskId: String, body: TaskCancelRequestDto, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks/$taskId/cancel") {
            authHeader?.let { header("Authorization", it) }
            setBody(body)
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * Posts to cancel-helper instead of cancel, with an identical body and response handling.
     */
    suspend fun cancelTaskByHelper(taskId: String, body: TaskCancelRequestDto, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks/$taskId/cancel-helper") {
            authHeader?.let { header("Authorization", it) }
            setBody(body)
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * Posts the counter-offer DTO. The reply is the whole task, not the offer alone.
     */
    suspend fun addCounterOffer(taskId: String, body: CounterOfferRequestDto, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks/$taskId/counter-offer") {
            authHeader?.let { header("Authorization", it) }
            setBody(body)
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * A DELETE addressed by both taskId and offerId in the path. Even here a success is decoded as
     * a TaskResponseDto.
     */
    suspend fun removeCounterOffer(taskId: String, offerId: String, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.delete("api/v1/tasks/$taskId/counter-offer/$offerId") {
            authHeader?.let { header("Authorization", it) }
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * Bodyless POST whose effect is chosen by the path alone, and it returns the updated task.
     */
    suspend fun proceedWithCurrentHelpers(taskId: String, authHeader: String? = null): KtorResponse<TaskResponseDto> =
        client.post("api/v1/tasks/$taskId/proceed-with-current-helpers") {
            authHeader?.let { header("Authorization", it) }
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<TaskResponseDto>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }

    /**
     * Lists the caller's tasks as a decoded list, filtered by the role query parameter.
     */
    suspend fun getMyTasks(role: String = "REQUESTER", authHeader: String? = null): KtorResponse<List<TaskResponseDto>> =
        client.get("api/v1/tasks/user/me") {
            authHeader?.let { header("Authorization", it) }
            // role is always appended, even at its default, so an omitted argument is still sent
            // as role=REQUESTER.
            url { parameters.append("role", role) }
        }.let { call ->
            KtorResponse(
                body = if (call.status.isSuccess()) call.body<List<TaskResponseDto>>() else null,
                errorMessage = if (!call.status.isSuccess()) call.bodyAsText() else null,
                statusCode = call.status.value,
                isSuccessful = call.status.isSuccess()
            )
        }
}
