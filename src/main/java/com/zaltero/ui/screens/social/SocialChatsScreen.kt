/*
 * Lists the user's event chats. It subscribes to the repository's event flow, asks the repository
 * to refresh once on entry, and keeps only events whose participation status makes the user a
 * member. Each row hands its event id to onChatSelected.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.repository.SocialRepository

/** The group chats of the events the user runs or takes part in; a row opens that event's chat. */
@Composable
internal fun SocialChatsScreen(onChatSelected: (String) -> Unit, contentPadding: PaddingValues = PaddingValues(0.dp)) {
    val repository = SocialRepository.instance
    // Starts empty, so the no-chats hint shows until the flow emits.
    val myEvents by repository.myEvents.collectAsState(initial = emptyList())
    // Keyed on Unit, so the refresh runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { repository.refreshMyEvents() }
    // Only these four statuses count. Any other status, or none, leaves the event out of the list.
    val chats = myEvents.filter { it.myParticipationStatus in setOf("ORGANIZER", "JOINED", "APPROVED", "CHECKED_IN") }

    // Only the top and bottom of contentPadding are applied; its start and end are dropped.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = contentPadding.calculateTopPadding(), bottom = contentPadding.calculateBottomPadding())
    ) {
        item {
            Text("Chats", modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        if (chats.isEmpty()) {
            item {
                Text(
                    "Join or create an event to chat with its people.",
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        // Event ids serve as keys, and LazyColumn requires keys to be unique within the list.
        items(chats, key = { it.id }) { event ->
            ListItem(
                modifier = Modifier.fillMaxWidth().clickable { onChatSelected(event.id) },
                leadingContent = { Icon(Icons.Default.ChatBubbleOutline, contentDescription = null) },
                headlineContent = { Text(event.title) },
                supportingContent = { Text("${event.participantCount} people · ${event.locationName}") }
            )
        }
    }
}
