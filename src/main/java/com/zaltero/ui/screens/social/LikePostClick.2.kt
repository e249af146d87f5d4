/*
 * Click handler that launches a coroutine in the given scope to like the post, by its id, through
 * the repository singleton.
 */
package com.zaltero.ui.screens.social

import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.SocialPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LikePostClick(private val scope: CoroutineScope, private val post: SocialPost) : () -> Unit {
    override fun invoke() { scope.launch { SocialRepository.getInstance().likePost(post.id) } }
}
