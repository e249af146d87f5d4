package com.zaltero.ui.screens.active

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.White

/** The requester's counterpart of "Message Requester". */
internal val MessageHelperButtonContent: @Composable (RowScope.() -> Unit) =
    {
        Icon(Icons.AutoMirrored.Filled.Chat, null, Modifier.size(16.dp), White)
        Spacer(Modifier.width(6.dp))
        Text("Message Helper", color = White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
