package com.zaltero.data.remote.api

import com.zaltero.data.remote.KtorResponse
import com.zaltero.data.remote.dto.GoogleAuthResponseDto
import com.zaltero.data.remote.dto.GoogleRegisterRequestDto
import com.zaltero.data.remote.dto.GoogleTokenVerifyRequestDto
import com.zaltero.data.remote.dto.PhoneAuthResponseDto
import com.zaltero.data.remote.dto.PhoneLoginRequestDto
import com.zaltero.data.remote.dto.PhoneRegisterRequestDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

/**
 * Each call returns a KtorResponse in which exactly one of body and errorBody is set, except
 * deleteAccount, which never sets body. Network failures and deserialization errors are thrown to
 * the caller, not wrapped in the response.
 */
class AuthApiService(
    private val client: HttpClient
) {
    
    /**
     * POST api/v1/auth/google/verify
     * 
     * Verifies a Google token.
     * 
     * @param request Google verification request
     * @return KtorResponse with GoogleAuthResponseDto on success, error text otherwise
     */
    suspend fun verifyGoogleToken(
        request: GoogleTokenVerifyRequestDto
    ): KtorResponse<GoogleAuthResponseDto> {
        // The path is relative, so the host must come from the client's default request. setBody
        // needs a serializer plugin installed on the client, and no content type is set here.
        val response = client.post("api/v1/auth/google/verify") {
            setBody(request)
        }
        
        // isSuccess covers status 200 to 299. Any other status, including an unfollowed redirect,
        // yields a null body and the raw text in errorBody.
        val body = if (response.status.isSuccess()) {
            // This throws if a 2xx payload does not match GoogleAuthResponseDto, for example an
            // empty 204 response.
            response.body<GoogleAuthResponseDto>()
        } else null
        
        val errorBody = if (!response.status.isSuccess()) {
            // The server text is passed on unparsed and may be an empty string.
            response.bodyAsText()
        } else null
        
        return KtorResponse(
            body = body,
            errorBody = errorBody,
            statusCode = response.status.value,
            isSuccessful = response.status.isSuccess()
        )
    }
    
    /**
     * POST api/v1/auth/google/register
     * 
     * Registers a new user with a Google token.
     * 
     * @param request Google registration request
     * @return KtorResponse with GoogleAuthResponseDto on success, error text otherwise
     */
    suspend fun registerGoogleUser(
        request: GoogleRegisterRequestDto
    ): KtorResponse<GoogleAuthResponseDto> {
        val response = client.post("api/v1/auth/google/register") {
            setBody(request)
        }
        
        val body = if (response.status.isSuccess()) {
            response.body<GoogleAuthResponseDto>()
        } else null
        
        val errorBody = if (!response.status.isSuccess()) {
            response.bodyAsText()
        } else null
        
        return KtorResponse(
            body = body,
            errorBody = errorBody,
            statusCode = response.status.value,
            isSuccessful = response.status.isSuccess()
        )
    }
    
    /**
     * POST api/v1/auth/phone/login
     * 
     * Authenticates a user with a phone number.
     * 
     * @param request Phone login request
     * @return KtorResponse with PhoneAuthResponseDto on success, error text otherwise
     */
    suspend fun loginWithPhone(
        request: PhoneLoginRequestDto
    ): KtorResponse<PhoneAuthResponseDto> {
        val response = client.post("api/v1/auth/phone/login") {
            setBody(request)
        }
        
        // The same body/errorBody split applies as in verifyGoogleToken.
        val body = if (response.status.isSuccess()) {
            response.body<PhoneAuthResponseDto>()
        } else null
        
        val errorBody = if (!response.status.isSuccess()) {
            response.bodyAsText()
        } else null
        
        return KtorResponse(
            body = body,
            errorBody = errorBody,
            statusCode = response.status.value,
            isSuccessful = response.status.isSuccess()
        )
    }
    
    /**
     * POST api/v1/auth/phone/register
     * 
     * Registers a new user with a phone number.
     * 
     * @param request Phone registration request
     * @return KtorResponse with PhoneAuthResponseDto on success, error text otherwise
     */
    suspend fun registerWithPhone(
        request: PhoneRegisterRequestDto
    ): KtorResponse<PhoneAuthResponseDto> {
        val response = client.post("api/v1/auth/phone/register") {
            setBody(request)
        }
        
        val body = if (response.status.isSuccess()) {
            response.body<PhoneAuthResponseDto>()
        } else null
        
        val errorBody = if (!response.status.isSuccess()) {
            response.bodyAsText()
        } else null
        
        return KtorResponse(
            body = body,
            errorBody = errorBody,
            statusCode = response.status.value,
            isSuccessful = response.status.isSuccess()
        )
    }
    
    /**
     * DELETE api/v1/auth/account
     * 
     * Deletes the user account, sending the reason as a query parameter.
     * 
     * @param reason Reason for account deletion
     * @return KtorResponse without body; carries the error text if the call failed
     */
    suspend fun deleteAccount(
        reason: String?
    ): KtorResponse<Unit> {
        val response = client.delete("api/v1/auth/account") {
            // Ktor URL-encodes the reason. An empty string is still sent as "reason=".
            parameter("reason", reason)
        }
        
        // Any success payload is discarded; callers learn the outcome only from the status.
        val errorBody = if (!response.status.isSuccess()) {
            response.bodyAsText()
        } else null
        
        return KtorResponse(
            body = null,
            errorBody = errorBody,
            statusCode = response.status.value,
            isSuccessful = response.status.isSuccess()
        )
    }
}
