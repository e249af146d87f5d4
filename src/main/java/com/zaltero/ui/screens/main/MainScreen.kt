package com.zaltero.ui.screens.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.components.AppBottomBar
import com.zaltero.ui.components.AppTopBar
import com.zaltero.ui.components.BottomTab
import com.zaltero.ui.components.SocialBottomBar
import com.zaltero.ui.screens.social.SocialIntroOverlay
import com.zaltero.ui.screens.social.SocialScreen
import com.zaltero.ui.utils.BackHandler
import com.zaltero.ui.viewmodel.MainViewModel
import com.zaltero.ui.viewmodel.TaskFeedViewModel
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import kotlin.math.roundToInt

@Composable
fun MainScreen(
    mainViewModel: MainViewModel,
    taskFeedViewModel: TaskFeedViewModel,
    onNavigateToCreateTask: (TaskCategory?) -> Unit,
    onNavigateToCreatePost: () -> Unit,
    onNavigateToTaskDetail: (String) -> Unit,
    onNavigateToEventDetail: (String) -> Unit = {},
    onNavigateToActiveTask: (String) -> Unit,
    onNavigateToNotifications: () -> Unit,
    onNavigateToEarnings: () -> Unit,
    onNavigateToSafety: () -> Unit,
    onNavigateToChat: (String) -> Unit = {},
    onLogout: () -> Unit = {},
) {
    var currentTab by rememberSaveable { mutableStateOf(BottomTab.HOME) }
    // Back stack of selected social sub-tab indices, starting at tab 0. It uses plain remember, so
    // it resets to [0] when the activity is recreated.
    val socialTabStack = remember { mutableStateListOf(0) }
    // The stack never drops below one entry, because back only pops when size > 1. The ?: 0
    // fallback covers an empty list anyway.
    val socialSelectedTab = socialTabStack.lastOrNull() ?: 0
    val currentUser by mainViewModel.currentUser.collectAsState()
    val currentRole by mainViewModel.currentRole.collectAsState()
    // Users who start out in the social role skip the intro overlay
    var hasSeenSocialIntro by rememberSaveable { 
        // The initial value is computed once and then saved. A user who switches to the social
        // role later still sees the overlay until they dismiss it.
        mutableStateOf(currentRole == UserRole.SOCIAL) 
    }

    // Handle back navigation within social tabs
    val backEnabled = currentRole == UserRole.SOCIAL && socialTabStack.size > 1
    // Back is only intercepted while there is a previous social sub-tab. Otherwise the system or
    // outer handler gets the event.
    BackHandler(enabled = backEnabled) {
        // The size is checked again because the stack may have changed since the enabled flag was
        // last computed.
        if (socialTabStack.size > 1) {
            socialTabStack.removeAt(socialTabStack.size - 1)
        }
    }

    val isRefreshing by mainViewModel.isRefreshing.collectAsState()
    val currentLanguage by mainViewModel.currentLanguage.collectAsState()
    val unreadNotifs by mainViewModel.unreadNotificationsCount.collectAsState()
    val activeTasksCount by mainViewModel.activeTasksCount.collectAsState()
    
    val availableTasks by taskFeedViewModel.availableTasks.collectAsState()
    val myPostedTasks by taskFeedViewModel.myPostedTasks.collectAsState()
    val myAcceptedTasks by taskFeedViewModel.myAcceptedTasks.collectAsState()
    val myAllTasksHistory by taskFeedViewModel.myAllTasksHistory.collectAsState()
    val userActiveTasks by taskFeedViewModel.userActiveTasks.collectAsState()
    val completedTasks by taskFeedViewModel.completedTasks.collectAsState()
    val cancelledTasks by taskFeedViewModel.cancelledTasks.collectAsState()
    val currentFilter by taskFeedViewModel.filter.collectAsState()
    val isMapView by taskFeedViewModel.isMapView.collectAsState()

    // Collapsing bars: measured heights and current offsets
    var topBarHeightPx by remember { mutableStateOf(0f) }
    var bottomBarHeightPx by remember { mutableStateOf(0f) }
    // Set through SocialScreen's full-screen callback; while true, both bars are removed from the
    // scaffold.
    var isFullScreenVideo by remember { mutableStateOf(false) }
    
    var topBarOffsetHeightPx by remember { mutableStateOf(0f) }
    var bottomBarOffsetHeightPx by remember { mutableStateOf(0f) }

    // Reset bar offsets whenever the tab changes
    LaunchedEffect(currentTab) {
        // The nested scroll connection is only attached on HOME. Without this reset the bars could
        // stay half hidden on other tabs with nothing to bring them back.
        topBarOffsetHeightPx = 0f
        bottomBarOffsetHeightPx = 0f
    }

    // Slide the bars out of view while scrolling, without consuming the scroll
    val nestedScrollConnection = remember(topBarHeightPx, bottomBarHeightPx) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                // Top bar offset stays in [-height, 0]. Example with a 160px bar: a -50 scroll
                // delta gives -50, and a further -200 clamps to -160, fully hidden.
                topBarOffsetHeightPx = (topBarOffsetHeightPx + delta).coerceIn(-topBarHeightPx, 0f)
                // The bottom bar moves the opposite way, in [0, height]. A -50 delta pushes it
                // 50px down, and a positive delta brings it back up.
                bottomBarOffsetHeightPx = (bottomBarOffsetHeightPx - delta).coerceIn(0f, bottomBarHeightPx)
                // Nothing is consumed, so the content still receives the full scroll delta.
                return Offset.Zero
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
    ) {
        // Shared between the content's haze source and SocialBottomBar, which blurs what lies
        // behind it.
        val hazeState = remember { HazeState() }

        // Scroll offsets only track the HOME tab; other tabs get no nestedScroll modifier.
        Scaffold(
            topBar = {
                if (!isFullScreenVideo) {
                    // Size is measured before the offset is applied, so the stored height is the
                    // bar's full height and not the visible part.
                    Box(
                        modifier = Modifier
                            .onSizeChanged { topBarHeightPx = it.height.toFloat() }
                            .offset { IntOffset(0, topBarOffsetHeightPx.roundToInt()) },
                        contentAlignment = Alignment.TopStart
                    ) {
                        AppTopBar(
                            currentUser        = currentUser,
                            unreadCount        = unreadNotifs,
                            currentLanguage    = currentLanguage,
                            onLanguageChange   = { mainViewModel.setLanguage(it) },
                            onNotificationsTap = onNavigateToNotifications,
                            onAvatarTap        = { currentTab = BottomTab.HOME },
                            currentRole        = currentRole,
                            onRoleChange       = { mainViewModel.setRole(it) },
                        )
                    }
                }
            },
            bottomBar = {
                if (!isFullScreenVideo) {
                    Box(
                        modifier = Modifier
                            .onSizeChanged { bottomBarHeightPx = it.height.toFloat() }
                            .offset { IntOffset(0, bottomBarOffsetHeightPx.roundToInt()) },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The social bar never changes currentTab. Its selection only drives
                        // socialTabStack, which SocialScreen renders inside the HOME branch.
                        if (currentRole == UserRole.SOCIAL) {
                            SocialBottomBar(
                                currentLanguage = currentLanguage,
                                selectedTab = socialSelectedTab,
                                onTabSelected = { if (it != socialSelectedTab) socialTabStack.add(it) },
                                onCreatePost = onNavigateToCreatePost,
                                hazeState = hazeState
                            )
                        } else {
                            AppBottomBar(
                                currentTab         = currentTab,
                                onTabSelected      = { currentTab = it },
                                currentLanguage    = currentLanguage,
                                activeTasksCount   = activeTasksCount,
                                currentRole        = currentRole,
                            )
                        }
                    }
                }
            },
            containerColor = androidx.compose.ui.graphics.Color.Transparent,
            modifier = if (currentTab == BottomTab.HOME) Modifier.nestedScroll(nestedScrollConnection) else Modifier
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .haze(hazeState)
            ) {
                when (currentTab) {
                    BottomTab.HOME -> {
                        // Social content is only shown under HOME; the other tabs render the same
                        // screens for every role.
                        if (currentRole == UserRole.SOCIAL) {
                            SocialScreen(
                                currentLanguage    = currentLanguage,
                                currentRole        = currentRole,
                                onRoleChange       = { mainViewModel.setRole(it) },
                                currentUser        = currentUser,
                                modifier           = Modifier.fillMaxSize(),
                                selectedTab        = socialSelectedTab,
                                onLogout           = onLogout,
                                onChatSelected     = onNavigateToChat,
                                onNavigateToEventDetail = onNavigateToEventDetail,
                                contentPadding     = paddingValues,
                                onFullScreenToggle = { isFullScreenVideo = it }
                            )
                        } else {
                            HomeScreen(
                                currentUser        = currentUser,
                                currentRole        = currentRole,
                                currentLanguage    = currentLanguage,
                                onRoleChange       = { mainViewModel.setRole(it) },
                                activeTasks        = userActiveTasks,
                                availableTasks     = availableTasks,
                                onCreateTask       = { onNavigateToCreateTask(null) },
                                onViewAllTasks     = { currentTab = BottomTab.TASKS },
                                onCategoryTap      = { category ->
                                    if (currentRole == UserRole.POSTER) {
                                        // Posters start a new task with the category preselected.
                                        onNavigateToCreateTask(category)
                                    } else {
                                        // Other roles filter the feed by the category and jump to
                                        // the task list instead.
                                        taskFeedViewModel.setCategory(category)
                                        currentTab = BottomTab.TASKS
                                    }
                                },
                                onTaskTap          = onNavigateToTaskDetail,
                                onActiveTaskTap    = onNavigateToActiveTask,
                                onViewEarnings     = onNavigateToEarnings,
                                isRefreshing       = isRefreshing,
                                onRefresh          = { mainViewModel.refresh() },
                                contentPadding     = paddingValues,
                            )
                        }
                    }
                    BottomTab.TASKS -> {
                        TasksScreen(
                            availableTasks     = availableTasks,
                            myTasks        = myPostedTasks,
                            myAcceptedTasks    = myAcceptedTasks,
                            myAllTasksHistory  = myAllTasksHistory,
                            currentFilter      = currentFilter,
                            isMapView          = isMapView,
                            onRefresh          = { taskFeedViewModel.refresh() },
                            onSearch           = { taskFeedViewModel.search(it) },
                            onCategorySelect   = { taskFeedViewModel.setCategory(it) },
                            onFilterChange     = { taskFeedViewModel.setFilter(it) },
                            onTaskClick        = { taskId ->
                                val task = (availableTasks + myPostedTasks + myAcceptedTasks + myAllTasksHistory)
                                    .find { it.id == taskId }
                                // Tasks assigned to the current user open the active-task view
                                if (task != null && task.assigneeId == currentUser?.id) {
                                    // Only tasks whose assignee matches the current user's id open
                                    // the active-task view.
                                    onNavigateToActiveTask(taskId)
                                } else {
                                    onNavigateToTaskDetail(taskId)
                                }
                            },
                            contentPadding     = paddingValues,
                        )
                    }
                    BottomTab.ACTIVITY -> {
                        ActivityScreen(
                            mainActiveTasks = userActiveTasks,
                            completedTasks       = completedTasks,
                            cancelledTasks       = cancelledTasks,
                            onTaskClick          = { taskId ->
                                val isActive = userActiveTasks.any { it.id == taskId }
                                val isClosed = completedTasks.any { it.id == taskId } ||
                                    cancelledTasks.any { it.id == taskId }
                                if (isActive && !isClosed) {
                                    onNavigateToActiveTask(taskId)
                                } else {
                                    onNavigateToTaskDetail(taskId)
                                }
                            },
                            onFindTasks          = { currentTab = BottomTab.HOME },
                            contentPadding       = paddingValues,
                        )
                    }
                    BottomTab.PROFILE -> {
                        ProfileScreen(
                            currentUser        = currentUser,
                            currentRole        = currentRole,
                            currentLanguage    = currentLanguage,
                            onRoleChange       = { mainViewModel.setRole(it) },
                            onLanguageChange   = { mainViewModel.setLanguage(it) },
                            onViewEarnings     = onNavigateToEarnings,
                            onSafetyCenter     = onNavigateToSafety,
                            onNotificationsTap = onNavigateToNotifications,
                            onCreateTask       = { 
                                onNavigateToCreateTask(null)
                            },
                            onLogout           = onLogout,
                            contentPadding     = paddingValues,
                        )
                    }
                    else -> { }
                }
            }
        }
    }

    // Social intro overlay, drawn above the whole screen
    AnimatedVisibility(
        visible = currentRole == UserRole.SOCIAL && !hasSeenSocialIntro,
        enter = fadeIn(),
        exit = fadeOut(),
        modifier = Modifier.fillMaxSize()
    ) {
        // Drawn after the scaffold box, so it covers the content and both bars. Dismissing it is
        // saved across recreation by rememberSaveable.
        SocialIntroOverlay(
            onDismiss = { hasSeenSocialIntro = true },
            modifier = Modifier.fillMaxSize()
        )
    }

}
