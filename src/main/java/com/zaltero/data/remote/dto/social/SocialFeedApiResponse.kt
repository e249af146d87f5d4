/*
 * Decodes one page of social feed events and news posts, with paging fields.
 */
package com.zaltero.data.remote.dto.social

import kotlinx.serialization.Serializable

/**
 * Absent fields default to empty lists, page 0, page size 20 and hasMore false.
 */
@Serializable
data class SocialFeedApiResponse(
    val events: List<SocialEventApiDto> = emptyList(),
    val newsPosts: List<SocialPostApiDto> = emptyList(),
    val page: Int = 0,
    val pageSize: Int = 20,
    val hasMore: Boolean = false,
)
