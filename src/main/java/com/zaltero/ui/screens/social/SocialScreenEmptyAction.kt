/*
 * No-op callback whose invoke does nothing and returns Unit.
 */
package com.zaltero.ui.screens.social

internal object SocialScreenEmptyAction : () -> Unit {
    override fun invoke() {}
}
