/*
 * Writes its fixed status value into the held status state each time it is invoked.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class FilterStatusOptionClick(
    private val value: String,
    private val statusDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setSocialFilterStatus(statusDelegate, value)
    }
}
