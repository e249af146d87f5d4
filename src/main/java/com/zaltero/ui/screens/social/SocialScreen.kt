/*
 * Hosts the social section and routes its state to the one tab screen chosen by selectedTab. It
 * collects the repository feed and keeps the filter, refresh, hot-news, discover and viewer
 * selections in remembered state. The feed is queried by radius and then filtered locally by type
 * and status, with highlight posts split out for the carousel. Two effects drive the network work:
 * one refetches when the radius changes, and the other amplifies an event once its id is stored.
 * The story viewers overlay whichever tab is shown and report full-screen mode upward.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.data.location.LocationHelper
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.domain.model.social.SocialFeedItem
import com.zaltero.domain.model.social.SocialPost
import com.zaltero.domain.model.social.SocialPostType
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The social side under MainScreen's HOME tab. selectedTab is the social bottom bar's index:
 * 0 feed, 1 discover, 2 my events, 3 chats, 4 profile; any other index shows the feed.
 */
@Composable
fun SocialScreen(
    currentLanguage: AppLanguage,
    currentRole: UserRole,
    onRoleChange: (UserRole) -> Unit,
    currentUser: User?,
    modifier: Modifier = Modifier,
    selectedTab: Int = 0,
    onLogout: () -> Unit = SocialScreenEmptyAction,
    onChatSelected: (String) -> Unit = SocialScreenStringIgnoredFirst,
    onNavigateToEventDetail: (String) -> Unit = SocialScreenStringIgnoredSecond,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onFullScreenToggle: (Boolean) -> Unit = SocialScreenBooleanIgnored,
) {
    // The feed starts as an empty list until the repository flow emits, so the first frame shows
    // an empty feed.
    val repository = SocialRepository.instance
    val scope = rememberCoroutineScope()
    val feed by repository.feed.collectAsState(initial = emptyList())

    // Feed filter (type, radius in km, status); the radius also bounds the server query
    var filterType by remember { mutableStateOf("ALL") }
    var filterRadius by remember { mutableStateOf(10f) }
    var filterStatus by remember { mutableStateOf("ALL") }
    var showFilterSheet by remember { mutableStateOf(false) }
    val isRefreshing = remember { mutableStateOf(false) }
    var hotNews by remember { mutableStateOf(emptyList<SocialPost>()) }
    var discoverResults by remember { mutableStateOf(emptyList<SocialFeedItem>()) }

    val selectedNewsId = remember(calculation = SelectedNewsIdState)
    var selectedHighlightId by remember { mutableStateOf<String?>(null) }
    val propagatingEventId = remember(calculation = PropagatingEventIdState)
    var refreshJob by remember { mutableStateOf<Job?>(null) }

    // The previous job is cancelled first, so a second refresh stops the older one instead of
    // racing it. Hot news is fetched only after RefreshFeedAction returns, and a failed request
    // becomes an empty list.
    val refreshFeed: () -> Unit = {
        refreshJob?.cancel()
        refreshJob = scope.launch {
            RefreshFeedAction(filterRadius, isRefreshing)(this)
            val here = currentSocialLocation()
            hotNews = repository.getHotNews(here.latitude, here.longitude, filterRadius.toDouble()).getOrDefault(emptyList())
        }
    }
    // This effect is keyed on the radius alone. It runs on first composition and again only when
    // an applied radius differs, so changing only type or status never refetches.
    LaunchedEffect(filterRadius) { refreshFeed() }

    // Amplify: PropagateClick stores the event id, and this effect shares it around the user
    LaunchedEffect(propagatingEventId.value) {
        // A null id means there is nothing to amplify. If a different id is stored mid-request,
        // the effect is cancelled and restarts with the new one.
        val eventId = propagatingEventId.value ?: return@LaunchedEffect
        val here = currentSocialLocation()
        repository.propagate(eventId, here.latitude, here.longitude)
            .onSuccess { ZalteroPlatform.showToast("Event amplified nearby") }
            .onFailure { ZalteroPlatform.showToast("Could not amplify: ${it.message}") }
        // Resetting to null lets the same event be amplified again later, because storing an equal
        // id would not restart the effect.
        propagatingEventId.value = null
    }
    val onPropagateClick: (String) -> Unit = { eventId -> PropagateClick(scope) { propagatingEventId.value = eventId }() }
    // A view is recorded only for events found in the collected feed, so events opened from
    // discover results navigate without one. Navigation does not wait for the recording.
    val onEventClick: (String) -> Unit = { eventId ->
        feed.firstOrNull { it is SocialEvent && it.id == eventId }?.let { scope.launch { recordSocialEventView(it) } }
        onNavigateToEventDetail(eventId)
    }
    val onNewsClick: (String) -> Unit = { selectedNewsId.value = it }

    // Highlights are split out here and excluded from visibleFeed below, so a highlight post never
    // appears in both places.
    val highlights = feed.filterIsInstance<SocialPost>().filter { it.postType == SocialPostType.HIGHLIGHT }
    // With type "NEWS" the check (false == isEvent) keeps only non-events, and with "EVENTS" it
    // keeps only events. Any status other than "ALL" drops every non-event. For example, type
    // "ALL" with status "ACTIVE" keeps only events whose status name is "ACTIVE".
    val visibleFeed = feed.filter { item ->
        (item !is SocialPost || item.postType != SocialPostType.HIGHLIGHT) &&
            (filterType == "ALL" || (filterType == "EVENTS") == (item is SocialEvent)) &&
            (filterStatus == "ALL" || (item is SocialEvent && item.status.name == filterStatus))
    }

    Box(modifier = modifier) {
        // Discover results are held here rather than in the discover screen, so they survive tab
        // switches and the story viewers can look posts up in them.
        when (selectedTab) {
            1 -> SocialDiscoverScreen(
                results = discoverResults,
                onResults = { discoverResults = it },
                onEventClick = onEventClick,
                onNewsClick = onNewsClick,
                onPropagateClick = onPropagateClick,
                contentPadding = contentPadding
            )
            2 -> SocialEventsScreen(
                currentLanguage = currentLanguage,
                onEventClick = onEventClick,
                onNewsClick = onNewsClick,
                onPropagateClick = onPropagateClick,
                modifier = Modifier.fillMaxSize(),
                contentPadding = contentPadding
            )
            3 -> SocialChatsScreen(onChatSelected = onChatSelected, contentPadding = contentPadding)
            4 -> SocialProfileScreen(
                user = currentUser,
                currentRole = currentRole,
                currentLanguage = currentLanguage,
                onRoleChanged = onRoleChange,
                onEventClick = onEventClick,
                onLogoutClick = onLogout,
                modifier = Modifier.fillMaxSize(),
                contentPadding = contentPadding
            )
            else -> SocialHomeScreen(
                feedItems = visibleFeed,
                highlights = highlights,
                hotNews = hotNews,
                isRefreshing = isRefreshing.value,
                onRefresh = refreshFeed,
                onEventClick = onEventClick,
                onNewsClick = onNewsClick,
                onPropagateClick = onPropagateClick,
                onHighlightClick = { selectedHighlightId = it },
                isFilterActive = filterType != "ALL" || filterStatus != "ALL",
                onFilterClick = { showFilterSheet = true },
                contentPadding = contentPadding
            )
        }

        // The sheet is composed only while the flag is true, so each opening reseeds its draft
        // from the current filter. Dismissing the sheet keeps the old filter.
        if (showFilterSheet) {
            SocialFilterSheet(
                initialType = filterType,
                initialRadius = filterRadius,
                initialStatus = filterStatus,
                onApply = { type, radius, status ->
                    filterType = type
                    filterRadius = radius
                    filterStatus = status
                    showFilterSheet = false
                },
                onDismiss = { showFilterSheet = false }
            )
        }

        // Full-screen stories: a highlight's media, or a news post's media
        val posts = feed.filterIsInstance<SocialPost>() + hotNews + discoverResults.filterIsInstance<SocialPost>()
        // Ids are looked up across the feed, hot news and discover results, so a post opened from
        // any of them resolves. An id that matches none leaves the viewer closed while the id
        // stays set.
        val openHighlight = selectedHighlightId?.let { id -> posts.firstOrNull { it.id == id } }
        val openNews = selectedNewsId.value?.let { id -> posts.firstOrNull { it.id == id } }
        // The effect is keyed on the combined Boolean, so onFullScreenToggle fires on open and
        // close changes rather than on every recomposition.
        LaunchedEffect(openHighlight != null || openNews != null) { onFullScreenToggle(openHighlight != null || openNews != null) }
        // A highlight wins over news when both are selected.
        if (openHighlight != null) {
            HighlightStoryViewer(post = openHighlight, onDismiss = { selectedHighlightId = null })
        } else if (openNews != null) {
            NewsStoryViewer(post = openNews, onDismiss = { selectedNewsId.value = null })
        }
    }
}

/** Where the user is now: the live position when permitted, else the empty location. */
internal suspend fun currentSocialLocation(): Location {
    val platformController = ZalteroPlatform.platformController
    val helper = LocationHelper()
    // Without permission, or when no live fix comes back, callers get Location.empty() and use its
    // coordinates for their queries as they are.
    val live = if (helper.hasLocationPermission(platformController)) helper.getCurrentLiveLocation(platformController) else null
    return live ?: Location.empty()
}

internal fun setSocialScreenRefreshing(state: MutableState<Boolean>, value: Boolean) {
    // Writing .value recomposes every composable that reads this flag, including the refresh
    // indicator.
    state.value = value
}
