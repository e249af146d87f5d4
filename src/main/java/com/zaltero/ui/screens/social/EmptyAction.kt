/*
 * A shared no-op callback for places that need a () -> Unit.
 */
package com.zaltero.ui.screens.social

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
