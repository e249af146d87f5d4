/*
 * An argument-free action that sets the shared current tab to PROFILE via setCurrentTab.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.ui.components.BottomTab

internal class SelectProfileTabAction(
    private val currentTab: MutableState<BottomTab>
) : () -> Unit {
    override fun invoke() = setCurrentTab(currentTab, BottomTab.PROFILE)
}
