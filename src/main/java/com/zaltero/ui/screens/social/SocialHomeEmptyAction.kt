/*
 * No-op callback that ignores every invocation and returns at once.
 */
package com.zaltero.ui.screens.social

internal object SocialHomeEmptyAction : () -> Unit {
    override fun invoke() {}
}
