/*
 * Private no-op callback that accepts a SocialPost and discards it.
 */
package com.zaltero.ui.screens.social

import com.zaltero.domain.model.social.SocialPost

private object SocialHomePostIgnored : (SocialPost) -> Unit {
    override fun invoke(p1: SocialPost) {}
}
