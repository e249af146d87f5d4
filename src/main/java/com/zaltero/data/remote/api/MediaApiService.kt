/*
 * Uploads one file as a multipart form and reduces the outcome to a Result holding the stored
 * file's URL. A success needs both a 2xx status and a non-null url in the decoded body. A missing
 * url, a non-2xx status, or any exception from sending or decoding becomes a failure.
 */
package com.zaltero.data.remote.api

import com.zaltero.data.remote.dto.MediaUploadResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess

class MediaApiService(private val client: HttpClient) {

    suspend fun uploadMedia(
        folder: String,
        fileName: String,
        fileBytes: ByteArray,
        mimeType: String
    ): Result<String> {
        try {
            val response: HttpResponse = client.post("api/v1/media/upload") {
                setBody(
                    MultiPartFormDataContent(
                        formData {
                            // The target folder travels as a plain text form field next to the
                            // file part.
                            append("folder", folder)
                            append(
                                "file",
                                fileBytes,
                                Headers.build {
                                    append(HttpHeaders.ContentType, mimeType)
                                    // The part name comes from the "file" key above, so the
                                    // disposition header only adds the file name.
                                    append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                                }
                            )
                        }
                    )
                )
            }

            if (response.status.isSuccess()) {
                val mediaResponse = response.body<MediaUploadResponseDto>()
                val url = mediaResponse.url
                return if (url != null) {
                    Result.success(url)
                } else {
                    // If the body also lacks error, the message ends with the text "null".
                    Result.failure(Exception("URL missing from response: ${mediaResponse.error}"))
                }
            } else {
                // Only 400 gets the photo-specific wording; for example, a 500 produces "Upload
                // failed (500). Please check your connection and try again."
                val customError = when (response.status.value) {
                    400 -> "Hmm, we couldn't process that image clearly. Please make sure the photo is well-lit and try again!"
                    else -> "Upload failed (${response.status.value}). Please check your connection and try again."
                }
                return Result.failure(Exception(customError))
            }
        } catch (e: Exception) {
            // Network and decoding errors are returned as failures here rather than thrown to the
            // caller.
            return Result.failure(e)
        }
    }
}
