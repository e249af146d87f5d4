package com.zaltero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole

/**
 * Main screen header: avatar (opens home), brand, language menu and notifications bell with the
 * unread count, and under them the role switch.
 */
@Composable
fun AppTopBar(
    currentUser: User?,
    unreadCount: Int,
    currentLanguage: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
    onNotificationsTap: () -> Unit,
    onAvatarTap: () -> Unit,
    currentRole: UserRole,
    onRoleChange: (UserRole) -> Unit,
    modifier: Modifier = Modifier
) {
    var showLanguages by remember { mutableStateOf(false) }
    Surface(color = MaterialTheme.colorScheme.surface, modifier = modifier.fillMaxWidth()) {
        Column(Modifier.statusBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(40.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer).clickable(onClick = onAvatarTap),
                    contentAlignment = Alignment.Center
                ) {
                    val photo = currentUser?.profilePhotoUrl.orEmpty()
                    if (photo.isNotBlank()) {
                        AsyncImage(model = photo, contentDescription = "Profile", contentScale = ContentScale.Crop, modifier = Modifier.size(40.dp))
                    } else {
                        Text(currentUser?.name?.take(1)?.uppercase() ?: "?", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onPrimaryContainer)
                    }
                }
                Spacer(Modifier.width(10.dp))
                ZalteroBrandHeader(modifier = Modifier.weight(1f), logoSize = 28.dp)
                Box {
                    IconButton(onClick = { showLanguages = true }) { Icon(Icons.Filled.Language, contentDescription = "Language") }
                    DropdownMenu(expanded = showLanguages, onDismissRequest = { showLanguages = false }) {
                        AppLanguage.entries.forEach { language ->
                            DropdownMenuItem(
                                text = { Text(languageName(language), fontWeight = if (language == currentLanguage) FontWeight.Bold else FontWeight.Normal) },
                                onClick = { showLanguages = false; onLanguageChange(language) }
                            )
                        }
                    }
                }
                IconButton(onClick = onNotificationsTap) {
                    BadgedBox(badge = { if (unreadCount > 0) Badge { Text(if (unreadCount > 99) "99+" else unreadCount.toString()) } }) {
                        Icon(Icons.Filled.Notifications, contentDescription = "Notifications")
                    }
                }
            }
            Spacer(Modifier.padding(top = 8.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                RoleSwitch(currentRole = currentRole, onRoleChanged = onRoleChange, currentLanguage = currentLanguage)
            }
        }
    }
}

private fun languageName(language: AppLanguage) = when (language) {
    AppLanguage.ENGLISH -> "English"
    AppLanguage.HINDI -> "हिन्दी"
    AppLanguage.PUNJABI -> "ਪੰਜਾਬੀ"
}
