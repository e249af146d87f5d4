/*
 * Stores whichever BottomTab it is given into the shared tab state through setCurrentTab.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.ui.components.BottomTab

internal class SelectBottomTabHandler(
    private val currentTab: MutableState<BottomTab>
) : (BottomTab) -> Unit {
    override fun invoke(it: BottomTab) = setCurrentTab(currentTab, it)
}
