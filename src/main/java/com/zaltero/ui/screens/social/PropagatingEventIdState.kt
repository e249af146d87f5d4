/*
 * Creates a fresh MutableState holding null on every call, so callers never share one holder.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PropagatingEventIdState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> {
        return mutableStateOf(null)
    }
}
