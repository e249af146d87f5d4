/*
 * Writes its key into the shared sub-filter state, so the chip with that key reads as selected.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class SubFilterChipClick(
    private val key: String,
    private val myTasksSubFilter: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        myTasksSubFilter.value = key
    }
}
