/*
 * Accepts a String and does nothing with it, returning Unit.
 */
package com.zaltero.ui.screens.social

internal object SocialScreenStringIgnoredSecond : (String) -> Unit {
    override fun invoke(p1: String) {}
}
