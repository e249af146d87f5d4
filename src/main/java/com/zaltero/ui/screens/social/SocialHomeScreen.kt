/*
 * Draws the social feed tab from state passed in, inside one vertically scrolling column wrapped
 * in pull-to-refresh. From top to bottom it shows an optional highlights carousel, an animated
 * hot-news ticker, a header row with refresh and filter buttons, and the feed list. Refresh can
 * start from the pull gesture or the header button, and both call the same onRefresh. The caller
 * feeds isRefreshing back to stop the spinner. The click callbacks only carry ids upward, so
 * nothing here changes state itself.
 */
package com.zaltero.ui.screens.social

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.social.SocialFeedItem
import com.zaltero.domain.model.social.SocialPost
import com.zaltero.ui.components.ZalteroPullRefreshIndicator

/**
 * The social feed tab: highlights carousel, hot-news ticker, then events and news around the
 * user. State lives in SocialScreen; this only draws it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun SocialHomeScreen(
    feedItems: List<SocialFeedItem>,
    highlights: List<SocialPost>,
    hotNews: List<SocialPost>,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onEventClick: (String) -> Unit,
    onNewsClick: (String) -> Unit,
    onPropagateClick: (String) -> Unit,
    onHighlightClick: (String) -> Unit,
    isFilterActive: Boolean,
    onFilterClick: () -> Unit = SocialHomeEmptyAction,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The pull state is rebuilt from isRefreshing on each recomposition, so the indicator settles
    // only after the caller flips isRefreshing back to false.
    val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing, onRefresh = onRefresh)

    Box(modifier = Modifier.fillMaxSize().pullRefresh(pullRefreshState)) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top padding is a spacer inside the scroll rather than padding on the column, so
            // the content can scroll up under whatever bar the caller padded for.
            Spacer(Modifier.height(contentPadding.calculateTopPadding()))

            // An empty highlights list removes the carousel entirely instead of leaving an empty
            // strip.
            if (highlights.isNotEmpty()) {
                HighlightsCarousel(highlights = highlights, onHighlightClick = onHighlightClick)
            }

            // The ticker slides in from above once hot news arrives
            AnimatedVisibility(
                visible = hotNews.isNotEmpty(),
                enter = slideInVertically(initialOffsetY = SocialHomeNegateFirst),
                exit = slideOutVertically(targetOffsetY = SocialHomeNegateSecond)
            ) {
                HotNewsTicker(posts = hotNews, onNewsClick = onNewsClick)
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Around You",
                    modifier = Modifier.weight(1f),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // Calls the same callback as the pull gesture, so both ways of refreshing behave
                // alike.
                IconButton(onClick = onRefresh) {
                    Icon(Icons.Default.Refresh, contentDescription = "Refresh feed")
                }
                IconButton(onClick = onFilterClick) {
                    // Only the tint marks an active filter: primary when isFilterActive is true,
                    // muted otherwise.
                    Icon(
                        Icons.Default.FilterList,
                        contentDescription = "Filter feed",
                        tint = if (isFilterActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            // currentFilter receives the same Boolean that drives the icon tint. The empty-state
            // title is fixed here rather than passed in.
            SocialFeed(
                events = feedItems,
                onEventClick = onEventClick,
                onNewsClick = onNewsClick,
                onPropagateClick = onPropagateClick,
                currentFilter = isFilterActive,
                emptyStateTitle = "NOTHING NEARBY YET"
            )

            // The bottom padding is a trailing spacer for the same reason as the top one: the last
            // items can scroll clear of a bottom bar.
            Spacer(Modifier.height(contentPadding.calculateBottomPadding()))
        }

        // It is drawn after the column so it sits on top. It is pushed down by the top padding so
        // it appears below the caller's bar rather than behind it.
        ZalteroPullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = contentPadding.calculateTopPadding())
        )
    }
}
