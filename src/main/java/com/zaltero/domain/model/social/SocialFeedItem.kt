package com.zaltero.domain.model.social

/**
 * An item of the social feed (an event or a post): both are keyed by id and ordered by createdAt.
 */
interface SocialFeedItem {
    val id: String
    val createdAt: String
}
