/*
 * A private no-op callback that accepts a Boolean and ignores it.
 */
package com.zaltero.ui.screens.social

private object EmptyBooleanCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
