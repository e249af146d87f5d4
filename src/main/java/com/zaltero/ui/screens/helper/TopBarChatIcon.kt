package com.zaltero.ui.screens.helper

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Chat icon of the top bar. */
internal val TopBarChatIcon: @Composable (() -> Unit) =
    { Icon(Icons.AutoMirrored.Filled.Chat, "Chat") }
