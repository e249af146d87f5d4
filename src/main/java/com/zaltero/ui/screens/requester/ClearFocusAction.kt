/*
 * Function object that clears the current focus through the given FocusManager when invoked.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.ui.focus.FocusManager

internal class ClearFocusAction(
    private val focusManager: FocusManager
) : (() -> Unit) {
    override fun invoke() {
        focusManager.clearFocus()
    }
}
