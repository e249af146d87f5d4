/*
 * Records a view of a feed item's id with false as the second argument; the item must be a
 * SocialPost or the cast throws.
 */
package com.zaltero.ui.screens.social

import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.SocialFeedItem
import com.zaltero.domain.model.social.SocialPost

internal suspend fun recordSocialPostView(item: SocialFeedItem) {
    SocialRepository.instance.recordView((item as com.zaltero.domain.model.social.SocialPost).id, false)
}
