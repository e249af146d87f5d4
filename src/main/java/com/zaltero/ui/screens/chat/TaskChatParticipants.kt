/*
 * Shows a people icon and the participant count of a social event inside a row-scoped parent, but
 * only when the chat is social and an event is loaded.
 */
package com.zaltero.ui.screens.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaltero.domain.model.social.SocialEvent

@Composable
internal fun RowScope.TaskChatParticipants(isSocial: Boolean, socialEvent: MutableState<SocialEvent?>) {
    // Both conditions must hold; for non-social chats or while the event state is null, nothing is
    // emitted and the row takes no space.
    if (isSocial && socialEvent.value != null) {
        Row(modifier = Modifier.padding(end = 12.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.People, contentDescription = "Participants", modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(6.dp))
            // The safe call is needed because the outer null check cannot smart-cast a
            // MutableState property; a count of 5 renders as "5".
            Text("${socialEvent.value?.participantCount ?: 0}", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
        }
    }
}
