package com.zaltero.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.theme.Strings

/** The tabs of the task side's main screen, in bar order. */
enum class BottomTab(val labelKey: String, val icon: ImageVector) {
    HOME("tab_home", Icons.Filled.Home),
    TASKS("tab_tasks", Icons.Filled.Search),
    ACTIVITY("tab_activity", Icons.Filled.Assignment),
    PROFILE("tab_profile", Icons.Filled.Person)
}

/** Bottom navigation of the task side; the Activity tab carries the count of active tasks. */
@Composable
fun AppBottomBar(
    currentTab: BottomTab,
    onTabSelected: (BottomTab) -> Unit,
    currentLanguage: AppLanguage,
    activeTasksCount: Int,
    currentRole: UserRole,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    modifier: Modifier = Modifier
) {
    NavigationBar(modifier = modifier, containerColor = containerColor) {
        BottomTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab == currentTab,
                onClick = { onTabSelected(tab) },
                icon = {
                    if (tab == BottomTab.ACTIVITY && activeTasksCount > 0) {
                        BadgedBox(badge = { Badge { Text(activeTasksCount.toString()) } }) {
                            Icon(tab.icon, contentDescription = null)
                        }
                    } else {
                        Icon(tab.icon, contentDescription = null)
                    }
                },
                label = { Text(Strings.get(tab.labelKey, currentLanguage)) }
            )
        }
    }
}
