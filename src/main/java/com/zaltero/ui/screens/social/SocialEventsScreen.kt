/*
 * Shows the signed-in user's events as a scrollable, pull-to-refresh list with Past, Going and
 * Created tabs and a text search. Events come from SocialRepository's my-events flow, collected as
 * Compose state. A refresh coroutine runs once on first composition and again on every pull, and
 * sets isRefreshing around refreshMyEvents. On each recomposition the list is filtered by tab,
 * then by the search query, and the result goes to SocialFeed. The pull gesture drives the
 * indicator and also moves the whole column down by at most 40 dp.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.social.EventStatus
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.domain.model.social.SocialFeedItem
import com.zaltero.ui.components.ModernSegmentedControl
import com.zaltero.ui.components.ZalteroPullRefreshIndicator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.ranges.coerceIn

/**
 * The opt-in is needed because pullRefresh and rememberPullRefreshState come from the experimental
 * material (not material3) pull-refresh API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SocialEventsScreen(
    currentLanguage: AppLanguage,
    onEventClick: (String) -> Unit,
    onNewsClick: (String) -> Unit,
    onPropagateClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    feedItems: List<SocialFeedItem> = emptyList()
) {
    // The tab and the query live in remember state, so they survive recomposition but reset when
    // the composable leaves composition.
    var selectedTab by remember { mutableStateOf(SocialEventTab.PAST) }
    var searchQuery by remember { mutableStateOf("") }
    val primaryColor = Color(0xFF6366F1)

    // Use my events from repository
    val socialRepository = SocialRepository.getInstance()
    // Until the flow emits, the list is empty, so the first frame shows whatever SocialFeed draws
    // for no events.
    val sourceEvents = socialRepository.getMyEvents().collectAsState(initial = emptyList<SocialEvent>()).value

    // Pull to refresh state
    var isRefreshing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // The action returns the launched Job. The finally block clears isRefreshing even if
    // refreshMyEvents throws or the coroutine is cancelled, so the indicator cannot stay stuck.
    val refreshAction: () -> Job = {
        scope.launch {
            isRefreshing = true
            try {
                socialRepository.refreshMyEvents()
            } finally {
                isRefreshing = false
            }
        }
    }

    // The Unit key makes this run once when the screen enters composition. The coroutine runs in
    // rememberCoroutineScope, which is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) { refreshAction() }

    // The threshold equals the refreshing offset, so a pull released past 40 dp calls onRefresh,
    // and the indicator rests at that same distance.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = { refreshAction() },
        refreshThreshold = 40.dp,
        refreshingOffset = 40.dp
    )

    Box(modifier = modifier.pullRefresh(pullRefreshState)) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .graphicsLayer {
                    // Progress is 0 at rest, 1 at the threshold, and can go above 1 on a longer
                    // pull. Clamping caps the shift at 40 dp. For example, 0.5 gives a 20 dp shift
                    // and 1.7 gives 40 dp.
                    translationY = pullRefreshState.progress.coerceIn(0f, 1f) * 40.dp.toPx()
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // My Events with Past / Going / Created tabs
        Spacer(Modifier.height(contentPadding.calculateTopPadding()))

            // The title sits below a spacer of the top content padding, so it clears whatever the
            // caller places above.
            Text(
            text = "My Events",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onBackground
        )

            // Simple segmented tabs (Past / Going / Created)
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp)
            ) {
                // Segments follow the declaration order of SocialEventTab.entries. Returning null
                // icons gives text-only segments.
                ModernSegmentedControl(
                options = SocialEventTab.entries,
                selectedOption = selectedTab,
                onOptionSelected = { selectedTab = it },
                labelProvider = { it.title },
                iconProvider = { null }
            )
            }

            Spacer(Modifier.height(8.dp))

            // Search bar
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 2.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surface,
                shadowElevation = 2.dp,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.15f))
            ) {
                TextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Search your events…") },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    trailingIcon = {
                        if (searchQuery.isNotBlank()) {
                            // The clear button appears only for a non-blank query. Resetting the
                            // query makes the search filter let every event in the tab through.
                            IconButton(onClick = { searchQuery = "" }) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = "Clear search"
                                )
                            }
                        }
                    },
                    singleLine = true,
                    shape = CircleShape,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        focusedTextColor = MaterialTheme.colorScheme.onSurface,
                        unfocusedTextColor = MaterialTheme.colorScheme.onSurface
                    )
                )
            }

            Spacer(Modifier.height(8.dp))

            // User's user id for filtering created events
            val currentUserId = AuthRepository.getInstance().currentUser.value?.id

            // Compute filtered events based on selected tab (Past / Going / Created)
            val filteredEvents = when (selectedTab) {
                // Past means only COMPLETED events, whatever the user's participation or organizer
                // role.
                SocialEventTab.PAST -> {
                    sourceEvents.filter { it.status == EventStatus.COMPLETED }
                }
                // Participation is matched against the literal strings "APPROVED" and "JOINED". An
                // event the user both joined and organized appears under both Going and Created.
                SocialEventTab.GOING -> {
                    sourceEvents.filter {
                        (it.myParticipationStatus == "APPROVED" || it.myParticipationStatus == "JOINED") &&
                        it.status != EventStatus.COMPLETED
                    }
                }
                else -> { // CREATED
                    // currentUserId is read from AuthRepository on every recomposition. It is null
                    // when no user is signed in.
                    sourceEvents.filter {
                        it.organizerId == currentUserId && it.status != EventStatus.COMPLETED
                    }
                }
            }

            // Apply search filter
            val q = searchQuery.lowercase()
            // Hashtags are matched with and without a leading "#". For example, "Party" gives q
            // "party" and qWithHash "#party", so a tag "#party" or "party" matches. Tags must
            // match exactly, while title and description match any substring.
            val qWithHash = if (q.startsWith("#")) q else "#$q"
            // A blank query, including one made only of spaces, keeps every tab event. Matching
            // ignores case but does not trim q, so a trailing space must also appear in the text.
            val searchedEvents = filteredEvents.filter { event ->
                searchQuery.isBlank() || 
                event.title.lowercase().contains(q) || 
                event.description.lowercase().contains(q) || 
                (event.hashtags.any { it.lowercase() == q } || event.hashtags.any { it.lowercase() == qWithHash })
            }

            // Event feed
            SocialFeed(
                events = searchedEvents,
                onEventClick = onEventClick,
                onNewsClick = onNewsClick,
                onPropagateClick = onPropagateClick,
                currentFilter = false,
                emptyStateTitle = "YOUR EVENTS"
            )

            // The bottom spacer lets the last feed item scroll clear of the bottom content
            // padding.
            Spacer(Modifier.height(contentPadding.calculateBottomPadding()))
        }

        // The indicator is declared after the Column inside the Box, so it draws on top. It is
        // pushed down by the top content padding so it shows below the caller's top inset.
        ZalteroPullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = contentPadding.calculateTopPadding())
        )
    }
}
