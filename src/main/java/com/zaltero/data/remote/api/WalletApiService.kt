/*
 * Wraps the wallet and payment HTTP endpoints, one suspend method per endpoint. Each method sends
 * a GET or POST on a relative path through the shared Ktor client and turns the reply into a
 * KtorResponse. On a 2xx status the body is deserialized into the method's DTO type. On any other
 * status the raw body text and status code are returned instead, with the last argument false.
 * Exceptions thrown by the client, such as network failures or a body that cannot be deserialized,
 * are not caught here and reach the caller.
 */
package com.zaltero.data.remote.api

import com.zaltero.data.remote.KtorResponse
import com.zaltero.data.remote.dto.DirectUpiPaymentRequestDto
import com.zaltero.data.remote.dto.PaymentConfigResponseDto
import com.zaltero.data.remote.dto.PaymentOrderRequestDto
import com.zaltero.data.remote.dto.PaymentOrderResponseDto
import com.zaltero.data.remote.dto.WalletPayTaskRequestDto
import com.zaltero.data.remote.dto.WalletSummaryResponseDto
import com.zaltero.data.remote.dto.WalletTransactionResponseDto
import com.zaltero.data.remote.dto.WithdrawalRequestDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess

/**
 * Keeps no state besides the injected client, so the methods do not depend on being called in any
 * particular order.
 */
class WalletApiService(private val client: HttpClient) {

    suspend fun getWalletSummary(authHeader: String? = null): KtorResponse<WalletSummaryResponseDto> {
        val response = client.get("api/v1/wallet/summary") {
            // The Authorization header is added only when a value is given, and the string is
            // passed through unchanged. A null authHeader sends the request without the header.
            authHeader?.let { header(HttpHeaders.Authorization, it) }
        }
        // isSuccess is true for status codes 200 through 299. For example, a 401 takes the else
        // branch and yields KtorResponse(null, errorText, 401, false).
        return if (response.status.isSuccess()) {
            // The DTO fills the first argument and the error slot stays null, so exactly one of
            // the two is non-null in every result built here.
            KtorResponse(response.body<WalletSummaryResponseDto>(), null, response.status.value, true)
        } else {
            // The error text is read before returning because the response body must be consumed
            // while the response is still available.
            KtorResponse(null, response.bodyAsText(), response.status.value, false)
        }
    }

    suspend fun getTransactions(authHeader: String? = null): KtorResponse<List<WalletTransactionResponseDto>> {
        val response = client.get("api/v1/wallet/transactions") {
            authHeader?.let { header(HttpHeaders.Authorization, it) }
        }
        return if (response.status.isSuccess()) {
            // The generic type argument tells body() to deserialize the whole reply as a list of
            // transaction DTOs.
            KtorResponse(response.body<List<WalletTransactionResponseDto>>(), null, response.status.value, true)
        } else {
            KtorResponse(null, response.bodyAsText(), response.status.value, false)
        }
    }

    suspend fun withdrawFunds(request: WithdrawalRequestDto?, authHeader: String? = null): KtorResponse<WalletTransactionResponseDto> {
        val response = client.post("api/v1/wallet/withdraw") {
            // The request object is handed to setBody as given, and its encoding is left to
            // however the client is configured.
            setBody(request)
            authHeader?.let { header(HttpHeaders.Authorization, it) }
        }
        return if (response.status.isSuccess()) {
            KtorResponse(response.body<WalletTransactionResponseDto>(), null, response.status.value, true)
        } else {
            KtorResponse(null, response.bodyAsText(), response.status.value, false)
        }
    }

    suspend fun submitDirectUpiPayment(request: DirectUpiPaymentRequestDto?, authHeader: String? = null): KtorResponse<WalletTransactionResponseDto> {
        val response = client.post("api/v1/wallet/direct-upi/submit") {
            setBody(request)
            authHeader?.let { header(HttpHeaders.Authorization, it) }
        }
        return if (response.status.isSuccess()) {
            KtorResponse(response.body<WalletTransactionResponseDto>(), null, response.status.value, true)
        } else {
            KtorResponse(null, response.bodyAsText(), response.status.value, false)
        }
    }

    suspend fun getPaymentConfig(): KtorResponse<PaymentConfigResponseDto> {
        // Unlike the other endpoints, this call takes no authHeader and never sends an
        // Authorization header.
        val response = client.get("api/v1/wallet/config")
        return if (response.status.isSuccess()) {
            KtorResponse(response.body<PaymentConfigResponseDto>(), null, response.status.value, true)
        } else {
            KtorResponse(null, response.bodyAsText(), response.status.value, false)
        }
    }

    suspend fun createPaymentOrder(request: PaymentOrderRequestDto?, authHeader: String? = null): KtorResponse<PaymentOrderResponseDto> {
        // Targets the payments path rather than the wallet path and returns an order DTO instead
        // of a transaction DTO.
        val response = client.post("api/v1/payments/create-order") {
            setBody(request)
            authHeader?.let { header(HttpHeaders.Authorization, it) }
        }
        return if (response.status.isSuccess()) {
            KtorResponse(response.body<PaymentOrderResponseDto>(), null, response.status.value, true)
        } else {
            KtorResponse(null, response.bodyAsText(), response.status.value, false)
        }
    }

    suspend fun payTaskFromWallet(request: WalletPayTaskRequestDto?, authHeader: String? = null): KtorResponse<WalletTransactionResponseDto> {
        // Builds its result the same way as withdrawFunds and submitDirectUpiPayment: a
        // transaction DTO on success, or the raw body text otherwise.
        val response = client.post("api/v1/wallet/pay-task") {
            setBody(request)
            authHeader?.let { header(HttpHeaders.Authorization, it) }
        }
        return if (response.status.isSuccess()) {
            KtorResponse(response.body<WalletTransactionResponseDto>(), null, response.status.value, true)
        } else {
            KtorResponse(null, response.bodyAsText(), response.status.value, false)
        }
    }
}
