/*
 * A private no-op callback that accepts a String and ignores it.
 */
package com.zaltero.ui.screens.social

private object EmptyStringCallback : (String) -> Unit {
    override fun invoke(p1: String) {}
}
