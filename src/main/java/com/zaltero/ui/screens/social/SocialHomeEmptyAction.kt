package com.zaltero.ui.screens.social

/**
 * No-op action that changes no state and returns immediately.
 */
private object SocialHomeEmptyAction : () -> Unit {
    override fun invoke() {}
}
