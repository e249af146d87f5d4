/*
 * Acts as a click callback that, on each call, launches a coroutine in the given scope asking the
 * SocialRepository singleton to like the stored post.
 */
package com.zaltero.ui.screens.social

import com.zaltero.data.repository.SocialRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LikePostIdClick(
    private val scope: CoroutineScope,
    private val postId: String
) : () -> Unit {
    override fun invoke() = launchLike()

    private fun launchLike() {
        scope.launch {
            SocialRepository.getInstance().likePost(postId)
        }
    }
}
