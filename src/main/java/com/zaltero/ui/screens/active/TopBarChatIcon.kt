/*
 * Provides the chat icon for the top bar of the active errand screen.
 */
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
 * It is drawn at 18dp, tinted White and described as "Chat", so it matches ChatIcon. The helper
 * package's TopBarChatIcon sets no size or tint.
 */
internal val TopBarChatIcon: @Composable (() -> Unit) =
    {
        Icon(
            Icons.AutoMirrored.Filled.Chat,
            "Chat",
            Modifier.size(18.dp),
            White,
        )
    }
