/*
 * Shows the app's notification inbox and turns a tapped notification into a navigation route. The
 * public wrapper binds back navigation and route choice to a NavHostController. The inner screen
 * reads the repository's notification list as Compose state and filters it to all or unread. It
 * also offers mark-all-read and clear actions. Each row marks its item read in the repository
 * before handing the item to the route callback. A fixed lookup gives each notification type its
 * label, icon and accent colour.
 */
package com.zaltero.ui.screens.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.domain.model.NotificationItem
import com.zaltero.domain.model.NotificationType
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.theme.AccentPurple
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.Slate500
import com.zaltero.ui.theme.StatusActive
import com.zaltero.ui.theme.StatusDanger
import com.zaltero.ui.theme.StatusSuccess
import com.zaltero.ui.theme.StatusWarning

/**
 * Wires the inbox to navigation: back pops the stack, and a tapped item becomes a route. Items
 * with a null taskId leave the lambda early and navigate nowhere, though the row has already
 * marked them read.
 */
@Composable
fun notificationsScreen(navController: NavHostController, authRepo: AuthRepository) {
    NotificationsScreen(
        onBack = { navController.popBackStack() },
        onOpenTask = { item ->
            val taskId = item.taskId ?: return@NotificationsScreen
            // A signed-out user has no task to open; the inbox sends them to sign in instead.
            val route = when {
                // The sign-in check comes first, so even a message or event notification goes to
                // login while currentUser is null.
                authRepo.currentUser.value == null -> Screen.Login.route
                item.type == NotificationType.NEW_MESSAGE -> Screen.Chat.createRoute(taskId)
                item.type == NotificationType.TASK_MATCHED -> Screen.TaskDetail.createRoute(taskId)
                // Event notifications reuse taskId as the event's id for the route.
                item.type == NotificationType.SOCIAL_EVENT -> Screen.EventDetail.createRoute(taskId)
                else -> Screen.ActiveTask.createRoute(taskId)
            }
            navController.navigate(route)
        }
    )
}

/** The local inbox, all or unread; a tap marks an item read and opens its task. */
@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    onOpenTask: (NotificationItem) -> Unit,
    repository: NotificationRepository = NotificationRepository.instance
) {
    // collectAsState with no initial value needs a StateFlow, so the first frame already has the
    // current list. Every later emission recomposes the screen and recomputes the count and the
    // filtered list below.
    val notifications by repository.notifications.collectAsState()
    // The filter lives only in this composition's memory, so it starts at ALL each time the screen
    // is entered.
    var filter by remember { mutableStateOf(NotificationFilter.ALL) }
    // Counted over the whole list, not the filtered one, so the Unread chip and the mark-all
    // button see the same number under either filter.
    val unreadCount = notifications.count { !it.isRead }
    val shown = when (filter) {
        NotificationFilter.ALL -> notifications
        NotificationFilter.UNREAD -> notifications.filter { !it.isRead }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(8.dp)) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                Text(
                    "Notifications",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                )
                // Disabled when nothing is unread. With 3 unread items it is enabled; after
                // markAllAsRead the flow emits, unreadCount drops to 0 and the button greys out.
                TextButton(onClick = { repository.markAllAsRead() }, enabled = unreadCount > 0) { Text("Mark all read") }
                TextButton(onClick = { repository.clearAllNotifications() }, enabled = notifications.isNotEmpty()) { Text("Clear") }
            }
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = filter == NotificationFilter.ALL, onClick = { filter = NotificationFilter.ALL }, label = { Text("All") })
                FilterChip(
                    selected = filter == NotificationFilter.UNREAD,
                    onClick = { filter = NotificationFilter.UNREAD },
                    label = { Text("Unread ($unreadCount)") }
                )
            }
            // The empty message depends on the filter: with UNREAD chosen and only read items
            // present, this shows "You're all caught up" rather than "No notifications yet". The
            // LazyColumn below is still composed, with no rows.
            if (shown.isEmpty()) {
                Text(
                    if (filter == NotificationFilter.UNREAD) "You're all caught up" else "No notifications yet",
                    color = Slate500,
                    modifier = Modifier.padding(24.dp)
                )
            }
            LazyColumn(Modifier.fillMaxSize()) {
                items(shown) { item ->
                    NotificationRow(item) {
                        // Marking read comes before the callback, so the item is read even when
                        // onOpenTask navigates nowhere or to login.
                        repository.markAsRead(item.id)
                        onOpenTask(item)
                    }
                }
            }
        }
    }
}

/**
 * One inbox row: type label, icon and colour from notificationMeta, and a bold title plus a dot
 * while the item is unread.
 */
@Composable
private fun NotificationRow(item: NotificationItem, onClick: () -> Unit) {
    val meta = notificationMeta(item.type)
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        Icon(meta.icon, contentDescription = meta.label, tint = meta.accentColor, modifier = Modifier.size(28.dp))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(meta.label, color = meta.accentColor, style = MaterialTheme.typography.labelSmall)
            Text(item.title, fontWeight = if (item.isRead) FontWeight.Normal else FontWeight.Bold)
            Text(item.body, color = Slate500, style = MaterialTheme.typography.bodySmall)
        }
        // The dot and the bold title both key off isRead, so a markAsRead emission clears both
        // together.
        if (!item.isRead) {
            Box(Modifier.padding(top = 6.dp).size(8.dp).background(Primary, CircleShape))
        }
    }
}

/**
 * Used as an expression with no else branch, this when must cover every NotificationType; adding a
 * type means adding its label, icon and colour here.
 */
private fun notificationMeta(type: NotificationType): NotificationMeta = when (type) {
    NotificationType.TASK_MATCHED -> NotificationMeta("New task nearby", Icons.Filled.LocationOn, StatusActive)
    NotificationType.COUNTER_OFFER_RECEIVED -> NotificationMeta("Counter offer", Icons.Filled.LocalOffer, StatusWarning)
    NotificationType.TASK_ACCEPTED -> NotificationMeta("Task accepted", Icons.Filled.Handshake, StatusSuccess)
    NotificationType.STATUS_UPDATE -> NotificationMeta("Status update", Icons.Filled.Sync, StatusActive)
    NotificationType.TASK_COMPLETED -> NotificationMeta("Task completed", Icons.Filled.CheckCircle, StatusSuccess)
    NotificationType.PAYMENT_RELEASED -> NotificationMeta("Payment released", Icons.Filled.Payments, StatusSuccess)
    NotificationType.PAYOUT_COMPLETED -> NotificationMeta("Payout completed", Icons.Filled.AccountBalance, StatusSuccess)
    NotificationType.NEW_MESSAGE -> NotificationMeta("New message", Icons.AutoMirrored.Filled.Chat, StatusActive)
    NotificationType.SAFETY_ALERT -> NotificationMeta("Safety alert", Icons.Filled.Warning, StatusDanger)
    NotificationType.COMMUNITY_HERO -> NotificationMeta("Community hero", Icons.Filled.Star, StatusWarning)
    NotificationType.SOCIAL_EVENT -> NotificationMeta("Community event", Icons.Filled.Event, AccentPurple)
}
