/*
 * Renders a back-arrow icon button that forwards taps straight to the caller's onBack callback,
 * with no accessibility description on the icon.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun TaskChatBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = null) }
}
