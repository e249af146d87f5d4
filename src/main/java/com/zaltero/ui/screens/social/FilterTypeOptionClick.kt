/*
 * Writes its fixed type value into the held type state each time it is invoked.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

internal class FilterTypeOptionClick(
    private val value: String,
    private val typeDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        setSocialFilterType(typeDelegate, value)
    }
}
