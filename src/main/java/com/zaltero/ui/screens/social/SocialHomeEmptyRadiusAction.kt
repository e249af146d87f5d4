/*
 * Private no-op radius callback that discards the Float it receives.
 */
package com.zaltero.ui.screens.social

private object SocialHomeEmptyRadiusAction : (Float) -> Unit {
    override fun invoke(p1: Float) {}
}
