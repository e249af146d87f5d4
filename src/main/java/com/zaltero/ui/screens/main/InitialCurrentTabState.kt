/*
 * Supplies the starting tab state on the home tab; every call returns a new, independent state
 * holder.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.zaltero.ui.components.BottomTab

internal object InitialCurrentTabState : () -> MutableState<BottomTab> {
  override operator fun invoke() = mutableStateOf(BottomTab.HOME)
}
