/*
 * Builds the home tab as one lazy list inside a pull-to-refresh box: a hero card that depends on
 * the role, the active tasks when there are any, a three-column grid of visible categories, up to
 * five nearby tasks and a trust section. All data arrives as parameters and every tap leaves
 * through a callback, so the screen keeps no state of its own beyond the pull-refresh state. That
 * one state object drives both the list's drag gesture and the indicator drawn over the list. The
 * spinner keeps showing until the caller sets isRefreshing back to false after onRefresh.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.AssignmentReturn
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.components.TaskCard
import com.zaltero.ui.components.ZalteroPullRefreshIndicator
import com.zaltero.ui.theme.Strings

/**
 * Home tab: a hero card for the role (post a task, or earnings and explore, and the switch to the
 * other role), the user's active tasks, quick categories, a few tasks nearby and the trust
 * section. Pull down to refresh.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HomeScreen(
    currentUser: User?,
    currentRole: UserRole,
    currentLanguage: AppLanguage,
    onRoleChange: (UserRole) -> Unit,
    activeTasks: List<Task>,
    availableTasks: List<Task>,
    onCreateTask: () -> Unit,
    onViewAllTasks: () -> Unit,
    onCategoryTap: (TaskCategory) -> Unit,
    onTaskTap: (String) -> Unit,
    onActiveTaskTap: (String) -> Unit,
    onViewEarnings: () -> Unit,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // Because the state is built from isRefreshing, the caller owns the refresh flag: onRefresh
    // only starts the work, and the spinner follows the flag the caller passes back in.
    val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing, onRefresh = onRefresh)
    // pullRefresh sits on the outer Box, not on the list, so the indicator drawn later in the same
    // Box can overlay the list while sharing the drag state.
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).pullRefresh(pullRefreshState)) {
        // The scaffold's top and bottom insets are kept and extended by 8dp and 24dp, so the first
        // and last items clear the app bars with a little margin.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                top = contentPadding.calculateTopPadding() + 8.dp,
                bottom = contentPadding.calculateBottomPadding() + 24.dp
            )
        ) {
            // The hero card is always the first entry, whatever the task lists contain.
            item { HomeHeroCard(currentUser, currentRole, currentLanguage, onRoleChange, onCreateTask, onViewAllTasks, onViewEarnings) }
            // The whole active section, title included, is left out when there are no active
            // tasks; with three tasks the title reads "Active Tasks (3)".
            if (activeTasks.isNotEmpty()) {
                item { HomeSectionTitle("Active Tasks (${activeTasks.size})") }
                // Keys carry an "active_" prefix, and the nearby list uses "nearby_", because one
                // task can appear in both lists and a LazyColumn rejects duplicate keys.
                items(activeTasks, key = { "active_${it.id}" }) { task ->
                    Box(Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) { TaskCard(task, { onActiveTaskTap(task.id) }) }
                }
            }
            // The category grid is a single list item, so it scrolls and recomposes as one block.
            item {
                HomeSectionTitle(Strings.get("quick_categories", currentLanguage))
                Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Hidden categories are dropped before chunking; for example, seven visible
                    // categories give rows of 3, 3 and 1.
                    TaskCategory.entries.filter { it.isVisible }.chunked(3).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            row.forEach { category ->
                                CategoryTile(category, currentLanguage, Modifier.weight(1f)) { onCategoryTap(category) }
                            }
                            // A short last row is padded with weighted spacers, so a lone tile
                            // keeps one third of the width; in the 3, 3, 1 case this adds two
                            // spacers.
                            repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
            }
            item {
                Row(modifier = Modifier.fillMaxWidth().padding(end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The weighted Box takes the free width, which pushes View All to the row's
                    // end.
                    Box(Modifier.weight(1f)) { HomeSectionTitle(Strings.get("tasks_near_you", currentLanguage)) }
                    // View All reuses onViewAllTasks, the same callback as the helper hero's
                    // explore button.
                    TextButton(onClick = onViewAllTasks) { Text("View All") }
                }
            }
            // Only the empty case gets this hint; the trust section below still follows it.
            if (availableTasks.isEmpty()) {
                item {
                    Text(
                        "No open tasks nearby right now. Pull down to refresh.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                }
            }
            // At most five nearby tasks are shown, taken in the order the caller supplies; a
            // shorter list is shown in full.
            items(availableTasks.take(5), key = { "nearby_${it.id}" }) { task ->
                Box(Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) { TaskCard(task, { onTaskTap(task.id) }) }
            }
            item { NearbyTrustItem(currentLanguage) }
        }
        // Drawn after the list so it paints above it, and pushed down by the top inset so it
        // appears below the top bar rather than under it.
        ZalteroPullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter).padding(top = contentPadding.calculateTopPadding())
        )
    }
}

/**
 * Shows one of two layouts: the helper layout when the role is HELPER, and the requester layout
 * for any other role.
 */
@Composable
private fun HomeHeroCard(
    currentUser: User?,
    currentRole: UserRole,
    currentLanguage: AppLanguage,
    onRoleChange: (UserRole) -> Unit,
    onCreateTask: () -> Unit,
    onViewAllTasks: () -> Unit,
    onViewEarnings: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
    ) {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // In helper mode the balance defaults to 0.0 when there is no user and is truncated by
            // toInt, so 249.75 shows as ₹249.
            if (currentRole == UserRole.HELPER) {
                Text(Strings.get("hero_helper_title", currentLanguage), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
                // The balance opens the earnings screen
                Text(
                    "₹${(currentUser?.walletBalance ?: 0.0).toInt()}",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(onClick = onViewEarnings)
                )
                Button(onClick = onViewAllTasks, modifier = Modifier.fillMaxWidth()) { Text(Strings.get("explore_tasks_cta", currentLanguage)) }
                // This button only switches the role; the card then redraws in requester form
                // because currentRole changes upstream.
                TextButton(onClick = { onRoleChange(UserRole.REQUESTER) }) { Text(Strings.get("need_help", currentLanguage)) }
            } else {
                // Requester form: title, description, a post-task button and a switch to helper
                // mode.
                Text(Strings.get("hero_requester_title", currentLanguage), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(Strings.get("hero_requester_desc", currentLanguage), style = MaterialTheme.typography.bodyMedium)
                Button(onClick = onCreateTask, modifier = Modifier.fillMaxWidth()) { Text(Strings.get("post_task_cta", currentLanguage)) }
                TextButton(onClick = { onRoleChange(UserRole.HELPER) }) { Text(Strings.get("earn_helping", currentLanguage)) }
            }
        }
    }
}

/**
 * Shared section heading, with 16dp side padding to line up with the cards below it.
 */
@Composable
private fun HomeSectionTitle(title: String) {
    Text(
        text = title,
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
        color = MaterialTheme.colorScheme.onBackground,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
    )
}

/**
 * The caller's modifier carries the row weight, and clickable is chained onto it so the whole tile
 * takes taps.
 */
@Composable
private fun CategoryTile(category: TaskCategory, currentLanguage: AppLanguage, modifier: Modifier, onClick: () -> Unit) {
    Card(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp, horizontal = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(getCategoryIcon(category), contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(24.dp))
            Spacer(Modifier.height(6.dp))
            // Category names may wrap to two lines, which keeps the tiles in a row at similar
            // heights.
            Text(Strings.categoryTitle(category, currentLanguage), fontSize = 11.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center, maxLines = 2)
        }
    }
}

/** One row of the trust section: an icon beside a title and its description. */
@Composable
internal fun TrustItemRow(icon: ImageVector, title: String, description: String) {
    // Top alignment keeps the icon level with the title when the description wraps onto several
    // lines.
    Row(verticalAlignment = Alignment.Top) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(22.dp))
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold)
            Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** The icon named by a category's iconName. */
internal fun getCategoryIcon(category: TaskCategory): ImageVector = when (category.iconName) {
    "ShoppingBag" -> Icons.Filled.ShoppingBag
    "LocalShipping" -> Icons.Filled.LocalShipping
    "Storefront" -> Icons.Filled.Storefront
    "Description" -> Icons.Filled.Description
    "HourglassEmpty" -> Icons.Filled.HourglassEmpty
    "AssignmentReturn" -> Icons.AutoMirrored.Filled.AssignmentReturn
    "FitnessCenter" -> Icons.Filled.FitnessCenter
    "DirectionsCar" -> Icons.Filled.DirectionsCar
    else -> Icons.AutoMirrored.Filled.HelpOutline
}
