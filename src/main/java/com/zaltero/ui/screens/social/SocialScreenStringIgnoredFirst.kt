/*
 * No-op callback that accepts a String and discards it.
 */
package com.zaltero.ui.screens.social

internal object SocialScreenStringIgnoredFirst : (String) -> Unit {
    override fun invoke(p1: String) {}
}
