package com.zaltero.ui.utils

import androidx.compose.runtime.Composable

/** Calls onBack on the system back gesture while enabled. */
@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    androidx.activity.compose.BackHandler(enabled = enabled, onBack = onBack)
}
