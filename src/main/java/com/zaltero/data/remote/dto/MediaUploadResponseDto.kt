package com.zaltero.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Server response to a media upload: [url] of the uploaded media or an [error] message.
 */
@Serializable
data class MediaUploadResponseDto(
    val url: String? = null,
    val error: String? = null
)
