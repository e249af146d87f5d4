/*
 * Click handler that simply forwards each invocation to the supplied callback.
 */
package com.zaltero.ui.screens.social

internal class PropagateClickAction(private val onPropagateClick: () -> Unit) : () -> Unit {
    override fun invoke() { onPropagateClick() }
}
