/*
 * Switches the shared screen-mode state to EXPLORE and serves as the empty state's accepted-helper
 * action.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

internal class SetExploreMode(private val selectedScreenMode: MutableState<TasksScreenMode>) :
    () -> Unit {
    override fun invoke() {
        selectedScreenMode.value = TasksScreenMode.EXPLORE
    }
}
