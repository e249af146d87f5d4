/*
 * Builds the top bar title as single-line bold text in the bar's content color, with its width
 * capped.
 */
package com.zaltero.ui.screens.social

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The lambda has an AnimatedVisibilityScope receiver, so it fits as AnimatedVisibility content.
 * The 220dp cap plus maxLines = 1 keeps long titles to one line.
 */
@Composable
internal fun TopBarTitle(displayTitle: String, topBarContentColor: Color): @Composable AnimatedVisibilityScope.() -> Unit =
    {
        Text(
            text = displayTitle,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .widthIn(max = 220.dp),
            color = topBarContentColor,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )
    }
