package com.zaltero.domain.model.social

/**
 * Declares no members, so implementing it adds no required properties or methods.
 */
interface SocialFeedItem
