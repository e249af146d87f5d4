/*
 * No-op callback that accepts a Boolean and discards it unread.
 */
package com.zaltero.ui.screens.social

internal object SocialScreenBooleanIgnored : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
