package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.White

/**
 * Same white chat icon with the "Chat" description, but at 20dp rather than the 18dp of
 * TopBarChatIcon and ChatIcon.
 */
internal val LargeChatIcon: @Composable (() -> Unit) =
    {
        Icon(
            Icons.AutoMirrored.Filled.Chat,
            "Chat",
            Modifier.size(20.dp),
            White,
        )
    }
