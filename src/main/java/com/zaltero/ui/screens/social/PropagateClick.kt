/*
 * Turns a callback into a click handler that runs it inside a new coroutine launched in the given
 * scope on every call.
 */
package com.zaltero.ui.screens.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PropagateClick(
    private val scope: CoroutineScope,
    private val onPropagateClick: () -> Unit
) : () -> Unit {
    override fun invoke() = launchPropagation()

    private fun launchPropagation() {
        scope.launch {
            onPropagateClick()
        }
    }
}
