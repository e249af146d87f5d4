/*
 * Records a view of a feed item's id with true as the second argument; the item must be a
 * SocialEvent or the cast throws.
 */
package com.zaltero.ui.screens.social

import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.domain.model.social.SocialFeedItem

internal suspend fun recordSocialEventView(item: SocialFeedItem) {
    SocialRepository.instance.recordView((item as com.zaltero.domain.model.social.SocialEvent).id, true)
}
