package com.zaltero.data.remote

import com.zaltero.R
import com.zaltero.data.local.SettingsProvider
import com.zaltero.data.remote.api.AuthApiService
import com.zaltero.data.remote.api.ChatApiService
import com.zaltero.data.remote.api.MediaApiService
import com.zaltero.data.remote.api.RatingApiService
import com.zaltero.data.remote.api.SafetyApiService
import com.zaltero.data.remote.api.SocialApiService
import com.zaltero.data.remote.api.TaskApiService
import com.zaltero.data.remote.api.UserApiService
import com.zaltero.data.remote.api.WalletApiService
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.appendIfNameAbsent
import kotlinx.serialization.json.Json

/**
 * The one HTTP client of the app and the API services built on it. Paths are relative and resolve
 * against [baseUrl] (ending in "/"); non-2xx replies do not throw, the services read the status.
 * A request that sets no Authorization header gets the session's bearer token.
 */
object ApiClient {

    /** Backend base URL, from the string resource api_base_url; tests point it at their server. */
    @JvmField
    var baseUrl: String = SettingsProvider.context.getString(R.string.api_base_url)

    fun getBaseUrl(): String = baseUrl

    val client: HttpClient = HttpClient(OkHttp) {
        expectSuccess = false
        install(ContentNegotiation) {
            json(Json { ignoreUnknownKeys = true })
        }
        // Bodies handed over as objects are sent as JSON unless the caller chose a content type.
        install(createClientPlugin("JsonBodies") {
            onRequest { request, content ->
                if (content !is OutgoingContent && request.contentType() == null) {
                    request.contentType(ContentType.Application.Json)
                }
            }
        })
        defaultRequest {
            url(baseUrl)
            getAuthToken()?.takeIf { it.isNotBlank() }?.let {
                headers.appendIfNameAbsent(HttpHeaders.Authorization, "Bearer $it")
            }
        }
    }

    @JvmField val taskApiService = TaskApiService(client)
    @JvmField val chatApiService = ChatApiService(client)
    @JvmField val ratingApiService = RatingApiService(client)
    @JvmField val safetyApiService = SafetyApiService(client)
    @JvmField val socialApiService = SocialApiService(client)
    @JvmField val walletApiService = WalletApiService(client)
    @JvmField val userApiService = UserApiService(client)
    @JvmField val mediaApiService = MediaApiService(client)
    private val authApiService = AuthApiService(client)

    fun getAuthApiService(): AuthApiService = authApiService

    fun getUserApiService(): UserApiService = userApiService
}
