/*
 * Builds the content of the button that sends a counter offer: a send icon, then a label.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.ui.theme.white

/**
 * The icon passes null as its description because the label names the action. It has no size
 * modifier, so it keeps Icon's default size. It is tinted white and followed by an 8dp gap and
 * 15sp bold white text.
 */
internal val SendCounterOfferContent: @Composable (RowScope.() -> Unit) =
    {
        Icon(Icons.Filled.Send, null, tint = white)
        Spacer(Modifier.width(8.dp))
        Text(
            "Send Counter Offer",
            color = white,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    }
