/*
 * Creates a fresh MutableState holding null on each call, so it starts with no selected news.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SelectedNewsIdState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> {
        return mutableStateOf(null)
    }
}
