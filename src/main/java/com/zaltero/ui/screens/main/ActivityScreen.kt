/*
 * Shows the user's errands under three status tabs (active, completed, cancelled), with a role
 * filter that narrows the chosen tab to tasks the signed-in user posted or accepted. The caller
 * passes the three lists already split by status. The screen picks one list, filters it against
 * the current user from AuthRepository, and shows either a lazy list of task cards or an empty
 * state for that tab. Tab and filter choices are saveable UI state, and switching tabs resets the
 * filter to "ALL". The tab counts come from the unfiltered lists.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zaltero.data.repository.AuthRepository
import com.zaltero.domain.model.Task
import com.zaltero.ui.components.EmptyStateView
import com.zaltero.ui.components.ModernSegmentedControl
import com.zaltero.ui.components.TaskCard
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.white

/**
 * The caller's contentPadding is used only for the top spacer and for the list's bottom padding.
 * onTaskClick receives the clicked task's id.
 */
@Composable
fun ActivityScreen(
    activeTasks: List<Task>,
    completedTasks: List<Task>,
    cancelledTasks: List<Task>,
    onTaskClick: (String) -> Unit,
    onExploreClick: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // Held with rememberSaveable, so the chosen tab and filter survive recreation such as
    // rotation.
    var selectedTab by rememberSaveable { mutableStateOf(ActivityTab.ACTIVE) }
    // A plain string key. Only "POSTED" and "ACCEPTED" narrow the list; "ALL" and any other value
    // show the whole tab.
    var roleFilter by rememberSaveable { mutableStateOf("ALL") }
    
    // Collected as state, so a sign-in or sign-out recomposes the screen and recomputes the
    // filtered list. The value may be null.
    val currentUser by AuthRepository.getInstance().currentUser.collectAsState()
    
    // Recomputed only when a key changes. For example, with tab COMPLETED and filter "POSTED",
    // only completed tasks whose requester matches the user by id or phone remain.
    val currentTasks = remember(selectedTab, roleFilter, activeTasks, completedTasks, cancelledTasks, currentUser) {
        val baseList = when (selectedTab) {
            ActivityTab.ACTIVE -> activeTasks
            ActivityTab.COMPLETED -> completedTasks
            ActivityTab.CANCELLED -> cancelledTasks
        }
        
        when (roleFilter) {
            "POSTED" -> baseList.filter { 
                // A match on either id or phone counts. With no user, both sides compare against
                // null, so a task matches only if its requester's id or phone is itself null.
                it.requester.id == currentUser?.id || it.requester.phone == currentUser?.phone 
            }
            "ACCEPTED" -> baseList.filter { 
                // The explicit null check matters: without it, an unassigned task would give null
                // == null and match whenever currentUser is null.
                it.helper != null && (it.helper?.id == currentUser?.id || it.helper?.phone == currentUser?.phone)
            }
            else -> baseList
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The top inset is added as a spacer rather than as padding, so the background colour
        // still fills the area behind it.
        Spacer(modifier = Modifier.height(contentPadding.calculateTopPadding()))

        // Tab selector with per-tab task counts
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            ModernSegmentedControl(
                items = ActivityTab.entries,
                selectedItem = selectedTab,
                onItemSelect = { 
                    selectedTab = it 
                    roleFilter = "ALL" // Reset role filter when the tab changes
                },
                titleSelector = { it.title },
                countSelector = {
                    when (it) {
                        ActivityTab.ACTIVE -> activeTasks.size
                        ActivityTab.COMPLETED -> completedTasks.size
                        ActivityTab.CANCELLED -> cancelledTasks.size
                    }
                }
            )
        }

        // Role Filter Chips
        LazyRow(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The first value of each pair is the key stored in roleFilter and matched above. The
            // second is the visible chip label.
            val filterOptions = listOf(
                "ALL" to "All",
                "POSTED" to "Posted by Me",
                "ACCEPTED" to "Accepted by Me"
            )

            for ((key, label) in filterOptions) {
                // Each chip is its own lazy item without a key, so items are identified by
                // position.
                item {
                    FilterChip(
                        selected = roleFilter == key,
                        onClick = { roleFilter = key },
                        label = { 
                            Text(
                                text = label,
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.Medium
                            ) 
                        },
                        shape = RoundedCornerShape(8.dp),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = primary,
                            selectedLabelColor = white,
                            containerColor = MaterialTheme.colorScheme.surfaceVariant,
                            labelColor = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    )
                }
            }
        }

        HorizontalDivider(
            modifier = Modifier.padding(top = 4.dp),
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f)
        )

        // The empty check runs on the filtered list, so a tab that has tasks still shows its empty
        // state when the role filter excludes them all.
        if (currentTasks.isEmpty()) {
            when (selectedTab) {
                ActivityTab.ACTIVE -> {
                    // Only the Active tab varies its headline by role filter; its message stays
                    // the same for every filter.
                    val headline = when (roleFilter) {
                        "POSTED" -> "No active posted errands"
                        "ACCEPTED" -> "No active accepted errands"
                        else -> "You're all caught up"
                    }
                    // Only the Active empty state offers an action, and that action calls
                    // onExploreClick.
                    EmptyStateView(
                        title = headline,
                        message = "You don't have any active errands in progress right now.",
                        actionText = "Find a Task",
                        onAction = onExploreClick
                    )
                }
                // The Completed and Cancelled empty states have fixed text whatever filter is set.
                ActivityTab.COMPLETED -> {
                    EmptyStateView(
                        title = "No completed tasks yet",
                        message = "Your completed errands and payout receipts will appear here.",
                        iconVector = Icons.Filled.CheckCircle
                    )
                }
                ActivityTab.CANCELLED -> {
                    EmptyStateView(
                        title = "No cancelled tasks",
                        message = "You have not cancelled any tasks.",
                        iconVector = Icons.Filled.History
                    )
                }
            }
        } else {
            // Bottom padding is the caller's bottom inset plus 16dp, so the last card is not
            // hidden under whatever the caller reserved that space for.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = 16.dp, end = 16.dp, top = 12.dp,
                    bottom = contentPadding.calculateBottomPadding() + 16.dp
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keying by task id keeps item state tied to the task when the list changes. Ids
                // must be unique within the list, because LazyColumn throws on duplicate keys.
                items(currentTasks, key = { it.id }) { task ->
                    TaskCard(task = task, onClick = { onTaskClick(task.id) })
                }
            }
        }
    }
}
