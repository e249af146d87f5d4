/*
 * Builds the main tabbed screen: a Scaffold with a top bar, a bottom bar that depends on the
 * user's role, and a content area chosen by the current bottom tab. Its state comes from two view
 * models, collected as Compose state, plus local holders for the selected tab, a stack of social
 * sub-tab indices, the bar heights and offsets, and a full-screen video flag. On the home tab a
 * nested-scroll connection slides both bars out of view as content scrolls, and every tab change
 * shows them again. Navigation leaves through the callback parameters, and many actions are small
 * handler objects built from a view model or from State holders. An intro overlay fades in for
 * social-role users while their seen flag is false.
 */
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

/**
 * The event-detail, chat and logout callbacks default to no-ops. Event-detail and chat are used
 * only by SocialScreen; logout is used by SocialScreen and ProfileScreen.
 */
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
    // The holder itself, not its value, is handed to several action objects below, so they share
    // one tab state. rememberSaveable keeps it through recomposition and lets it be restored with
    // saved instance state.
    val currentTabState = rememberSaveable { InitialCurrentTabState() }
    val currentTab by currentTabState
    // Stack of visited social sub-tab indices that starts as [0]. It uses plain remember, so
    // unlike the tab state it starts over when the screen is recreated.
    val socialTabStack = remember { mutableStateListOf(0) }
    // The top of the stack is the selected social tab, and 0 is the fallback if the stack is ever
    // empty. Reading the snapshot list here makes this recompute whenever the stack changes.
    val socialSelectedTab = socialTabStack.lastOrNull() ?: 0
    // The user, role and several task lists are kept as State objects as well as delegated values,
    // so the holders can be passed to handlers below.
    val currentUserState = mainViewModel.currentUser.collectAsState()
    val currentUser by currentUserState
    val currentRoleState = mainViewModel.currentRole.collectAsState()
    val currentRole by currentRoleState
    // Users who start out in the social role skip the intro overlay
    val hasSeenSocialIntroState = rememberSaveable { 
        // This initial value is computed only on the first composition, or restored. A later
        // switch into the social role leaves it false, so the overlay appears then.
        mutableStateOf(currentRole == UserRole.SOCIAL) 
    }
    val hasSeenSocialIntro by hasSeenSocialIntroState

    // Handle back navigation within social tabs
    val backEnabled = currentRole == UserRole.SOCIAL && socialTabStack.size > 1
    // Back is intercepted only in the social role with more than one stack entry; otherwise the
    // system handles back. For example, [0, 2, 1] becomes [0, 2], so tab 2 is selected again.
    BackHandler(enabled = backEnabled) {
        // The callback checks the size again so it never pops the last entry, which keeps the
        // selected tab defined.
        if (socialTabStack.size > 1) {
            socialTabStack.removeAt(socialTabStack.size - 1)
        }
    }

    // Each collectAsState read below subscribes this composable, so any new flow value recomposes
    // the screen.
    val isRefreshing by mainViewModel.isRefreshing.collectAsState()
    val currentLanguage by mainViewModel.currentLanguage.collectAsState()
    val unreadNotifs by mainViewModel.unreadNotificationsCount.collectAsState()
    val activeTasksCount by mainViewModel.activeTasksCount.collectAsState()
    
    val availableTasksState = taskFeedViewModel.availableTasks.collectAsState()
    val availableTasks by availableTasksState
    val myPostedTasksState = taskFeedViewModel.myPostedTasks.collectAsState()
    val myPostedTasks by myPostedTasksState
    val myAcceptedTasksState = taskFeedViewModel.myAcceptedTasks.collectAsState()
    val myAcceptedTasks by myAcceptedTasksState
    val myAllTasksHistoryState = taskFeedViewModel.myAllTasksHistory.collectAsState()
    val myAllTasksHistory by myAllTasksHistoryState
    val userActiveTasksState = taskFeedViewModel.userActiveTasks.collectAsState()
    val userActiveTasks by userActiveTasksState
    val completedTasksState = taskFeedViewModel.completedTasks.collectAsState()
    val completedTasks by completedTasksState
    val cancelledTasksState = taskFeedViewModel.cancelledTasks.collectAsState()
    val cancelledTasks by cancelledTasksState
    // The filter and map-view flag are passed straight to TasksScreen. Changes to them go back
    // through the feed view model handlers.
    val currentFilter by taskFeedViewModel.filter.collectAsState()
    val isMapView by taskFeedViewModel.isMapView.collectAsState()

    // Collapsing bars: measured heights and current offsets
    val topBarHeightPxState = remember { mutableStateOf(0f) }
    // Heights stay 0 until the bars are first measured. Until then, both offset clamps collapse to
    // [0, 0] and the bars cannot move.
    val topBarHeightPx by topBarHeightPxState
    val bottomBarHeightPxState = remember { mutableStateOf(0f) }
    val bottomBarHeightPx by bottomBarHeightPxState
    val isFullScreenVideoState = remember { mutableStateOf(false) }
    val isFullScreenVideo by isFullScreenVideoState
    
    val topBarOffsetState = remember { mutableStateOf(0f) }
    // The top offset stays within [-topBarHeightPx, 0] and the bottom offset within [0,
    // bottomBarHeightPx]. A value of 0 means the bar is fully shown.
    var topBarOffsetHeightPx by topBarOffsetState
    val bottomBarOffsetState = remember { mutableStateOf(0f) }
    var bottomBarOffsetHeightPx by bottomBarOffsetState

    // Reset bar offsets whenever the tab changes
    LaunchedEffect(currentTab) {
        // Nested scrolling is attached only on the HOME tab. Without this reset, leaving HOME with
        // the bars hidden would leave them hidden, with no scroll left to bring them back.
        topBarOffsetHeightPx = 0f
        bottomBarOffsetHeightPx = 0f
    }

    // Slide the bars out of view while scrolling, without consuming the scroll
    val nestedScrollConnection = remember(topBarHeightPx, bottomBarHeightPx) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                // Example with a 120 px top bar at offset 0. A delta of -30 moves it to -30, and a
                // further -100 clamps it at -120. The bottom bar uses the opposite sign, so the
                // same -30 pushes it down by 30, and a positive delta brings both bars back.
                topBarOffsetHeightPx = (topBarOffsetHeightPx + delta).coerceIn(-topBarHeightPx, 0f)
                bottomBarOffsetHeightPx = (bottomBarOffsetHeightPx - delta).coerceIn(0f, bottomBarHeightPx)
                // Returning Offset.Zero leaves the whole delta to the scrolling child, so the
                // content scrolls normally while the bars move.
                return Offset.Zero
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
    ) {
        // The content box below registers as the haze source with this state, and the same state
        // goes to SocialBottomBar.
        val hazeState = remember { HazeState() }

        // Both bars are left out while full-screen video is on. The flag is set through the action
        // handed to SocialScreen.
        Scaffold(
            topBar = {
                if (!isFullScreenVideo) {
                    // onSizeChanged comes before offset, so it records the bar's real height. The
                    // single-argument offset is the lambda form, which reads the offset state
                    // during placement, so sliding does not change the measured height.
                    Box(
                        modifier = Modifier
                            .onSizeChanged(TopBarHeightHandler(topBarHeightPxState))
                            .offset(TopBarOffsetModifier(topBarOffsetState)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AppTopBar(
                            currentUser        = currentUser,
                            unreadCount        = unreadNotifs,
                            currentLanguage    = currentLanguage,
                            onLanguageChange   = LanguageChangeHandler(mainViewModel),
                            onNotificationsTap = onNavigateToNotifications,
                            onAvatarTap        = SelectProfileTabAction(currentTabState),
                            currentRole        = currentRole,
                            onRoleChange       = RoleSwitchHandler(mainViewModel),
                        )
                    }
                }
            },
            bottomBar = {
                if (!isFullScreenVideo) {
                    // The bottom bar uses the same height-then-offset order as the top bar, with
                    // its own height and offset holders.
                    Box(
                        modifier = Modifier
                            .onSizeChanged(BottomBarHeightHandler(bottomBarHeightPxState))
                            .offset(BottomBarOffsetModifier(bottomBarOffsetState)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // In the social role the bottom bar drives the sub-tab stack. It gets the
                        // current selection and the stack itself, not currentTabState.
                        if (currentRole == UserRole.SOCIAL) {
                            SocialBottomBar(
                                currentLanguage = currentLanguage,
                                selectedTab = socialSelectedTab,
                                onTabSelected = SocialTabSelectionHandler(socialSelectedTab, socialTabStack),
                                onCreatePost = onNavigateToCreatePost,
                                hazeState = hazeState
                            )
                        } else {
                            // For other roles, the bottom bar switches the main tab through the
                            // shared tab holder.
                            AppBottomBar(
                                currentTab         = currentTab,
                                onTabSelected      = SelectBottomTabHandler(currentTabState),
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
                // The nested-scroll modifier on the Scaffold is active only when this is HOME. Any
                // BottomTab not matched below falls into the else branch and draws nothing.
                when (currentTab) {
                    BottomTab.HOME -> {
                        // On HOME the role picks the screen. Social users see SocialScreen with
                        // the sub-tab from the stack, while everyone else sees the task home.
                        if (currentRole == UserRole.SOCIAL) {
                            // The content padding comes from the Scaffold, so this screen lays
                            // itself out around the bars even though they overlay the transparent
                            // container.
                            SocialScreen(
                                currentLanguage    = currentLanguage,
                                currentRole        = currentRole,
                                onRoleChange       = FeedRoleSwitchHandler(mainViewModel),
                                currentUser        = currentUser,
                                modifier           = Modifier.fillMaxSize(),
                                selectedTab        = socialSelectedTab,
                                onLogout           = onLogout,
                                onChatSelected     = onNavigateToChat,
                                onNavigateToEventDetail = onNavigateToEventDetail,
                                contentPadding     = paddingValues,
                                onFullScreenToggle = SetFullScreenVideoAction(isFullScreenVideoState)
                            )
                        } else {
                            // Its category action gets the role and tab holders rather than their
                            // values, so the branch described below can use the role and change
                            // the tab.
                            HomeScreen(
                                currentUser        = currentUser,
                                currentRole        = currentRole,
                                currentLanguage    = currentLanguage,
                                onRoleChange       = FeedTabRoleSwitchHandler(mainViewModel),
                                activeTasks        = userActiveTasks,
                                availableTasks     = availableTasks,
                                onCreateTask       = NavigateToCreateTaskNoCategory(onNavigateToCreateTask),
                                onViewAllTasks     = SelectTasksTabAction(currentTabState),
                                // Requesters start a new task with the category preselected; other
                                // roles filter the feed by it and jump to the task list instead.
                                onCategoryTap      = CategorySelectedAction(onNavigateToCreateTask, taskFeedViewModel, currentRoleState, currentTabState),
                                onTaskTap          = onNavigateToTaskDetail,
                                onActiveTaskTap    = onNavigateToActiveTask,
                                onViewEarnings     = onNavigateToEarnings,
                                isRefreshing       = isRefreshing,
                                onRefresh          = RefreshAction(mainViewModel),
                                contentPadding     = paddingValues,
                            )
                        }
                    }
                    BottomTab.TASKS -> {
                        // The list and user holders passed to FeedTaskOpenHandler let it look at
                        // the same lists this screen shows. The search, category and filter
                        // actions all go through the feed view model.
                        TasksScreen(
                            tasks              = availableTasks,
                            myPostedTasks      = myPostedTasks,
                            myAcceptedTasks    = myAcceptedTasks,
                            myAllTasksHistory  = myAllTasksHistory,
                            currentFilter      = currentFilter,
                            isMapView          = isMapView,
                            onToggleMapView    = ToggleMapViewAction(taskFeedViewModel),
                            onSearchQueryChanged = SearchQueryAction(taskFeedViewModel),
                            onCategorySelected = FeedCategorySelectionHandler(taskFeedViewModel),
                            onApplyFilter      = FeedFilterApplyHandler(taskFeedViewModel),
                            // Participants of an active task open the active-task view
                            onTaskClick        = FeedTaskOpenHandler(
                                onNavigateToActiveTask, onNavigateToTaskDetail, availableTasksState,
                                myPostedTasksState, myAcceptedTasksState, myAllTasksHistoryState, currentUserState
                            ),
                            contentPadding     = paddingValues,
                        )
                    }
                    BottomTab.ACTIVITY -> {
                        // The activity tap handler gets the active, completed and cancelled list
                        // holders, and it uses the same two navigation callbacks as the task list.
                        // Its explore action goes through the same tasks-tab action that
                        // HomeScreen uses for view-all.
                        ActivityScreen(
                            activeTasks          = userActiveTasks,
                            completedTasks       = completedTasks,
                            cancelledTasks       = cancelledTasks,
                            onTaskClick          = HistoryTaskOpenHandler(
                                onNavigateToActiveTask, onNavigateToTaskDetail,
                                userActiveTasksState, completedTasksState, cancelledTasksState
                            ),
                            onExploreClick       = SelectTasksTabAction(currentTabState),
                            contentPadding       = paddingValues,
                        )
                    }
                    BottomTab.PROFILE -> {
                        // The profile tab gets the same role and language values as the top bar
                        // but through its own handler objects. Its create-task action goes through
                        // a separate wrapper around onNavigateToCreateTask.
                        ProfileScreen(
                            currentUser        = currentUser,
                            currentRole        = currentRole,
                            currentLanguage    = currentLanguage,
                            onRoleChange       = SwitchRoleAction(mainViewModel),
                            onLanguageChange   = FeedLanguageChangeHandler(mainViewModel),
                            onViewEarnings     = onNavigateToEarnings,
                            onSafetyCenter     = onNavigateToSafety,
                            onNotificationsTap = onNavigateToNotifications,
                            onCreateTask       = CreateTaskNavigationSecond(onNavigateToCreateTask),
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
        // The overlay's dismiss action gets the saveable seen-flag holder. Because visibility also
        // requires the social role, switching away from social hides the overlay with a fade-out
        // whether or not it was dismissed.
        SocialIntroOverlay(
            onDismiss = DismissSocialIntroAction(hasSeenSocialIntroState),
            modifier = Modifier.fillMaxSize()
        )
    }

}
