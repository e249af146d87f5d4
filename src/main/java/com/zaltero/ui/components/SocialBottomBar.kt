package com.zaltero.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.DynamicFeed
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.AppLanguage
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeChild

/**
 * Bottom bar of the social side, a frosted glass over the content ([hazeState]). Tab indices:
 * 0 feed, 1 discover, 2 my events, 3 chats, 4 profile; the centre button creates a post.
 */
@Composable
fun SocialBottomBar(
    currentLanguage: AppLanguage,
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    onCreatePost: () -> Unit,
    hazeState: HazeState,
    modifier: Modifier = Modifier
) {
    val tabs = listOf(
        Icons.Filled.DynamicFeed to socialTabLabel(0, currentLanguage),
        Icons.Filled.Explore to socialTabLabel(1, currentLanguage),
        Icons.Filled.Event to socialTabLabel(2, currentLanguage),
        Icons.Filled.ChatBubbleOutline to socialTabLabel(3, currentLanguage),
        Icons.Filled.Person to socialTabLabel(4, currentLanguage)
    )
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .hazeChild(hazeState, RoundedCornerShape(28.dp), MaterialTheme.colorScheme.surface.copy(alpha = 0.8f))
            .navigationBarsPadding()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        tabs.forEachIndexed { index, (icon, label) ->
            if (index == 2) {
                FloatingActionButton(onClick = onCreatePost, shape = CircleShape, modifier = Modifier.size(48.dp)) {
                    Icon(Icons.Filled.Add, contentDescription = "Create post")
                }
            }
            SocialTabItem(icon, label, index == selectedTab) { onTabSelected(index) }
        }
    }
}

@Composable
private fun SocialTabItem(icon: ImageVector, label: String, selected: Boolean, onClick: () -> Unit) {
    val color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        IconButton(onClick = onClick, modifier = Modifier.size(36.dp)) {
            Box(contentAlignment = Alignment.Center) { Icon(icon, contentDescription = label, tint = color) }
        }
        Text(label, fontSize = 10.sp, color = color)
    }
}

private fun socialTabLabel(index: Int, lang: AppLanguage): String = when (lang) {
    AppLanguage.ENGLISH -> listOf("Feed", "Discover", "My Events", "Chats", "Profile")
    AppLanguage.HINDI -> listOf("फ़ीड", "खोजें", "मेरे इवेंट", "चैट", "प्रोफाइल")
    AppLanguage.PUNJABI -> listOf("ਫੀਡ", "ਖੋਜੋ", "ਮੇਰੇ ਇਵੈਂਟ", "ਚੈਟ", "ਪ੍ਰੋਫਾਈਲ")
}[index]
