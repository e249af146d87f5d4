/*
 * Renders the task screen in two modes, an explore view of nearby tasks and a personal view of the
 * user's own tasks, switched by a segmented control. The caller passes in the task lists and the
 * active TaskFilter, and every filter change goes back out through callbacks. The screen keeps
 * only local UI state: the tab, the personal sub-filter, the sheet flag, the spinner flag and the
 * location label. On first composition it checks location permission, reads a live location and
 * asks TaskRepository to reload nearby tasks. A remembered derivation picks the source list for
 * the tab and applies search and category matching, and the result feeds either a map preview or a
 * lazy card list.
 */
package com.zaltero.ui.screens.main

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.NearMe
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.location.LocationHelper
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.TaskFilter
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.ZalteroPlatform
import com.zaltero.ui.components.FilterBottomSheet
import com.zaltero.ui.components.MapPreviewCard
import com.zaltero.ui.components.ModernSegmentedControl
import com.zaltero.ui.components.TaskCard
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.PrimaryContainer
import com.zaltero.ui.theme.PrimaryDark
import com.zaltero.ui.theme.Slate500
import kotlinx.coroutines.launch

/**
 * The three personal lists default to empty, so a caller that passes only tasks gets empty "my
 * tasks" views and zero counts. isMapView is owned by the caller and changes only through
 * onToggleMapView.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TasksScreen(
    tasks: List<Task>,
    myPostedTasks: List<Task> = emptyList(),
    myAcceptedTasks: List<Task> = emptyList(),
    myAllTasksHistory: List<Task> = emptyList(),
    currentFilter: TaskFilter,
    isMapView: Boolean,
    onToggleMapView: () -> Unit,
    onSearchQueryChanged: (String) -> Unit,
    onCategorySelected: (TaskCategory?) -> Unit,
    onApplyFilter: (TaskFilter) -> Unit,
    onTaskClick: (String) -> Unit,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // The scope is tied to this composition, so refresh coroutines started from the buttons are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    var isRefreshingLocation by remember { mutableStateOf(false) }
    // The label starts as "Current Location" and is replaced by location.name once a live location
    // is read, either on first composition or through Detect GPS.
    var locationName by remember { mutableStateOf<String?>("Current Location") }
    var showFilterSheet by remember { mutableStateOf(false) }

    // Collecting the role as state recomposes the screen when the role changes, and isHelper then
    // drives the tab label, the counts and which sub-filter chips appear.
    val currentMode by AuthRepository.getInstance().currentRole.collectAsState()
    val isHelper = currentMode == UserRole.HELPER

    var selectedTab by remember { mutableStateOf(TasksScreenMode.EXPLORE) }
    // This state is keyed on isHelper, so a role switch discards the current sub-filter and starts
    // again from the role default. For example, a non-helper on "POSTED" who becomes a helper
    // lands on "ACCEPTED".
    var myTasksFilter by remember(isHelper) { mutableStateOf(if (isHelper) "ACCEPTED" else "ALL") }

    // Keyed on Unit, the effect runs once per entry into composition and not on later filter
    // changes, so it uses the distance and category of the filter as it was at that moment.
    LaunchedEffect(Unit) {
        // Without location permission nothing is refreshed here
        if (!LocationHelper().hasLocationPermission(ZalteroPlatform.platformController)) return@LaunchedEffect
        // The same flag drives the spinner in the Detect GPS button, so the spinner also shows
        // during this first lookup.
        isRefreshingLocation = true
        val location = LocationHelper().getCurrentLiveLocation(ZalteroPlatform.platformController)
        isRefreshingLocation = false
        if (location != null) {
            locationName = location.name
            TaskRepository.getInstance().refreshNearbyTasks(
                location.latitude, location.longitude, currentFilter.maxDistanceKm, currentFilter.category
            )
        } else {
            // With no location, the repository is called with only a 50 km radius and its other
            // arguments left at their defaults, and the label keeps its previous value.
            TaskRepository.getInstance().refreshNearbyTasks(radiusKm = 50.0)
        }
    }

    if (showFilterSheet) {
        // Apply results go straight to the caller's onApplyFilter, while dismissing only clears
        // the local flag that keeps the sheet composed.
        FilterBottomSheet(filter = currentFilter, onApply = onApplyFilter, onDismiss = { showFilterSheet = false })
    }

    // Only searchQuery and category of the filter are keys, so changing distance or minimum payout
    // does not recompute this list. Those fields reach the screen through new task lists from the
    // caller.
    val displayedTasks = remember(
        selectedTab, myTasksFilter, tasks, myPostedTasks, myAcceptedTasks, myAllTasksHistory,
        currentFilter.searchQuery, currentFilter.category
    ) {
        val sourceTasks = when (selectedTab) {
            TasksScreenMode.EXPLORE -> tasks
            // The string keys must match the chip keys below. Any other value, including "ALL",
            // falls through to the merged list. distinctBy keeps the first occurrence, so a task
            // in both lists is taken from the posted list: posted [a, b] and accepted [b, c] give
            // [a, b, c].
            TasksScreenMode.MY_TASKS -> when (myTasksFilter) {
                "POSTED" -> myPostedTasks
                "ACCEPTED" -> myAcceptedTasks
                "HISTORY" -> myAllTasksHistory.filter { it.status.isFinished() }
                else -> (myPostedTasks + myAcceptedTasks).distinctBy { it.id }
            }
        }

        sourceTasks.filter {
            // A blank query matches everything. Otherwise the match is a case-insensitive
            // substring test on title, description or pickup name. A missing pickup location or
            // name yields null, and null is not true, so that part counts as no match.
            val matchesSearch = currentFilter.searchQuery.isBlank() ||
                    it.title.contains(currentFilter.searchQuery, ignoreCase = true) ||
                    it.description.contains(currentFilter.searchQuery, ignoreCase = true) ||
                    it.pickupLocation?.name?.contains(currentFilter.searchQuery, ignoreCase = true) == true
            // The category filter applies only in explore. In the personal view every category
            // passes, even while a category chip is still set in the filter.
            val matchesCategory = selectedTab == TasksScreenMode.MY_TASKS || currentFilter.category == null || it.category == currentFilter.category
            matchesSearch && matchesCategory
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The top inset is a spacer rather than padding on the column, so the background colour
        // still fills the area behind the inset. The bottom inset is added to the list's content
        // padding further down.
        Spacer(modifier = Modifier.height(contentPadding.calculateTopPadding()))

        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
            // The counts come from the unfiltered lists, so a badge can exceed the rows shown once
            // a search query or category narrows displayedTasks. The personal count for
            // non-helpers uses the same deduplicated merge as the "ALL" sub-filter.
            ModernSegmentedControl(
                options = TasksScreenMode.entries, selectedOption = selectedTab, onOptionSelected = { selectedTab = it },
                labelProvider = { when(it) { TasksScreenMode.EXPLORE -> "Explore Nearby"; TasksScreenMode.MY_TASKS -> if (isHelper) "My Accepted Tasks" else "My Posted Tasks" } },
                countProvider = { when(it) { TasksScreenMode.EXPLORE -> tasks.size; TasksScreenMode.MY_TASKS -> if (isHelper) myAcceptedTasks.size else (myPostedTasks + myAcceptedTasks).distinctBy { t -> t.id }.size } }
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 2.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field shows currentFilter.searchQuery, so its text changes only after the
                // caller updates the filter through onSearchQueryChanged. The clear icon appears
                // only for a non-blank query and sends an empty string.
                OutlinedTextField(
                    value = currentFilter.searchQuery, onValueChange = onSearchQueryChanged,
                    modifier = Modifier.weight(1f).height(48.dp),
                    shape = RoundedCornerShape(14.dp),
                    textStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp),
                    placeholder = { Text(if (selectedTab == TasksScreenMode.EXPLORE) "Search errands near you..." else "Search your tasks...", fontSize = 14.sp, style = MaterialTheme.typography.bodyMedium) },
                    leadingIcon = { Icon(Icons.Outlined.Search, null, tint = Primary, modifier = Modifier.size(20.dp)) },
                    trailingIcon = { if (currentFilter.searchQuery.isNotBlank()) { IconButton(onClick = { onSearchQueryChanged("") }) { Icon(Icons.Filled.Clear, null, Modifier.size(18.dp)) } } },
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = Primary, unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)),
                    singleLine = true
                )

                // The filter sheet and map toggle appear only in explore, because the personal
                // view ignores category and map mode.
                if (selectedTab == TasksScreenMode.EXPLORE) {
                    Spacer(Modifier.width(8.dp))
                    IconButton(
                        onClick = { showFilterSheet = true },
                        modifier = Modifier.size(48.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp))
                    ) {
                        // The tint marks an active filter only when a category is set or minPayout
                        // is above zero. A changed distance alone leaves the icon in its neutral
                        // colour.
                        Icon(Icons.Outlined.FilterList, "Filter", tint = if (currentFilter.category != null || currentFilter.minPayout > 0.0) Primary else MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    Spacer(Modifier.width(6.dp))
                    IconButton(
                        onClick = onToggleMapView,
                        modifier = Modifier.size(48.dp).background(if (isMapView) PrimaryContainer else MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(14.dp))
                    ) {
                        // The icon shows the view a tap switches to: a list icon while the map is
                        // shown, a map icon otherwise.
                        Icon(if (isMapView) Icons.AutoMirrored.Filled.List else Icons.Filled.Map, "Toggle Map", tint = if (isMapView) PrimaryDark else MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }

        Spacer(Modifier.height(6.dp))

        if (selectedTab == TasksScreenMode.EXPLORE) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.NearMe, null, Modifier.size(14.dp), tint = Primary)
                    Spacer(Modifier.width(4.dp))
                    // The distance is truncated by toInt, so 12.7 km reads "12km". The fallback
                    // "Your Area" appears only when the label is null.
                    Text("${locationName ?: "Your Area"} (${currentFilter.maxDistanceKm.toInt()}km)", color = Slate500, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This refresh passes null coordinates with the current distance and category,
                    // and it touches neither the location label nor the spinner.
                    TextButton(
                        onClick = { scope.launch { TaskRepository.getInstance().refreshNearbyTasks(null, null, currentFilter.maxDistanceKm, currentFilter.category) } },
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        Icon(Icons.Filled.Refresh, "Refresh", Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // The flag is set before launching, so the spinner appears at once. If no
                    // location comes back, the flag is cleared and nothing is reloaded, leaving
                    // the label and the list as they were.
                    TextButton(
                        onClick = {
                            isRefreshingLocation = true
                            scope.launch {
                                val location = LocationHelper().getCurrentLiveLocation(ZalteroPlatform.platformController)
                                isRefreshingLocation = false
                                if (location != null) {
                                    locationName = location.name
                                    TaskRepository.getInstance().refreshNearbyTasks(
                                        location.latitude, location.longitude, currentFilter.maxDistanceKm, currentFilter.category
                                    )
                                }
                            }
                        },
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp)
                    ) {
                        if (isRefreshingLocation) CircularProgressIndicator(modifier = Modifier.size(12.dp), color = Primary, strokeWidth = 2.dp) else Text("Detect GPS", color = Primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            LazyRow(modifier = Modifier.padding(top = 2.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The "All" chip always clears the category and shows a check mark only while no
                // category is set.
                item { FilterChip(selected = currentFilter.category == null, onClick = { onCategorySelected(null) }, label = { Text("All", fontWeight = FontWeight.Bold, fontSize = 12.sp) }, leadingIcon = if (currentFilter.category == null) { { Icon(Icons.Filled.Done, null, Modifier.size(12.dp)) } } else null) }
                // Tapping the selected chip again sends null, so the chips toggle. The label is
                // the first word of the category title, so "Home Repair" would show as "Home".
                items(TaskCategory.entries) { category -> FilterChip(selected = currentFilter.category == category, onClick = { onCategorySelected(if (currentFilter.category == category) null else category) }, label = { Text(category.title.split(" ").first(), fontWeight = FontWeight.SemiBold, fontSize = 12.sp) }, leadingIcon = { Icon(getCategoryIcon(category), null, Modifier.size(12.dp)) }) }
            }
        } else {
            LazyRow(modifier = Modifier.padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Helpers get no "POSTED" chip. Both sets build their counts the same way as the
                // derivation above: the merged list is deduplicated by id, and the history count
                // uses isFinished.
                val chips = if (isHelper) {
                    listOf(
                        "ACCEPTED" to "Accepted (${myAcceptedTasks.size})",
                        "ALL" to "All Active (${(myPostedTasks + myAcceptedTasks).distinctBy { it.id }.size})",
                        // Completed tasks, counted the same way as the History list
                        "HISTORY" to "Completed (${myAllTasksHistory.count { it.status.isFinished() }})"
                    )
                } else {
                    listOf(
                        "ALL" to "All (${(myPostedTasks + myAcceptedTasks).distinctBy { it.id }.size})",
                        "POSTED" to "Posted (${myPostedTasks.size})",
                        "ACCEPTED" to "Accepted (${myAcceptedTasks.size})",
                        "HISTORY" to "History (${myAllTasksHistory.count { it.status.isFinished() }})"
                    )
                }
                // Each chip writes its key into myTasksFilter, which the remembered derivation
                // reads to choose the source list.
                chips.forEach { (key, label) ->
                    item { FilterChip(selected = myTasksFilter == key, onClick = { myTasksFilter = key }, label = { Text(label, fontWeight = FontWeight.Bold, fontSize = 12.sp) }) }
                }
            }
        }

        HorizontalDivider(modifier = Modifier.padding(top = 6.dp), thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f))

        // The map is shown only in explore. In the personal view isMapView is ignored and the list
        // is shown, without changing the caller's map flag.
        if (isMapView && selectedTab == TasksScreenMode.EXPLORE) {
            Box(modifier = Modifier.fillMaxSize().padding(16.dp)) {
                Column {
                    Text("Map View \u2022 ${displayedTasks.size} Tasks Nearby", color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
                    Spacer(modifier = Modifier.height(12.dp))
                    // The preview uses only the first displayed task's pickup and destination. The
                    // route distance falls back to 2.0 when there is no task or the task has no
                    // distance, and the locations are then null.
                    val baseTask = displayedTasks.firstOrNull()
                    MapPreviewCard(pickup = baseTask?.pickupLocation, destination = baseTask?.destinationLocation, routeDistanceKm = baseTask?.distanceKm ?: 2.0, modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.height(12.dp))
                    // Only the first task gets a card under the map, and tapping it reports that
                    // task's id.
                    if (displayedTasks.isNotEmpty()) TaskCard(displayedTasks.first(), { onTaskClick(displayedTasks.first().id) })
                }
            }
        } else {
            // The bottom padding adds the caller's bottom inset plus 16 dp, so the last card can
            // scroll clear of any bar the caller overlays.
            LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = contentPadding.calculateBottomPadding() + 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                if (displayedTasks.isEmpty()) {
                    item {
                        Column(modifier = Modifier.fillMaxWidth().padding(top = 60.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("✨", fontSize = 48.sp)
                            Spacer(Modifier.height(12.dp))
                            Text(if (selectedTab == TasksScreenMode.EXPLORE) "No tasks nearby!" else "No tasks found!", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(4.dp))
                            Text(if (selectedTab == TasksScreenMode.EXPLORE) "Try adjusting distance or post a task." else "Your list is empty here.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)

                            if (selectedTab == TasksScreenMode.EXPLORE) {
                                Spacer(Modifier.height(12.dp))
                                // A fresh TaskFilter carries only maxDistanceKm = 50.0, so the
                                // current search query, category and payout are replaced by
                                // TaskFilter's defaults, not kept.
                                OutlinedButton(onClick = { onApplyFilter(TaskFilter(maxDistanceKm = 50.0)) }, shape = RoundedCornerShape(10.dp), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)) { Text("Expand Radius", fontSize = 12.sp) }
                            } else {
                                Spacer(Modifier.height(12.dp))
                                // This resets to the same role default that the remembered state
                                // starts with: "ACCEPTED" for helpers, "ALL" otherwise.
                                OutlinedButton(onClick = { myTasksFilter = if (isHelper) "ACCEPTED" else "ALL" }, shape = RoundedCornerShape(10.dp), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)) { Text("Reset Filter to All", fontSize = 12.sp) }
                            }
                        }
                    }
                } else {
                    // Keys are task ids and must be unique within the list. The merged "ALL"
                    // source is deduplicated by id, which keeps its keys unique.
                    items(displayedTasks, key = { it.id }) { task -> TaskCard(task, { onTaskClick(task.id) }) }
                }
            }
        }
    }
}
