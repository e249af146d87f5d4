/*
 * Composable label that writes an event's status name as white, bold 11sp text inside fixed
 * padding.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.domain.model.social.SocialEvent

/**
 * Implements a no-argument composable function type, so an instance can fill a slot lambda while
 * carrying its event.
 */
internal class SocialEventStatusLabel(
    private val event: SocialEvent,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(event.status.name, modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
