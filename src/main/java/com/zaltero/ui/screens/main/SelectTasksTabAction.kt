/*
 * An argument-free action that sets the shared current tab to TASKS via setCurrentTab.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.ui.components.BottomTab

internal class SelectTasksTabAction(
    private val currentTab: MutableState<BottomTab>
) : () -> Unit {
    override fun invoke() = setCurrentTab(currentTab, BottomTab.TASKS)
}
