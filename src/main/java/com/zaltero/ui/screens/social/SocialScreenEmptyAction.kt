package com.zaltero.ui.screens.social

/**
 * No-op action with no side effects, safe to call any number of times.
 */
private object SocialScreenEmptyAction : () -> Unit {
    override fun invoke() {}
}
