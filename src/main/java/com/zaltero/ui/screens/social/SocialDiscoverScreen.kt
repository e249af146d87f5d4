/*
 * Runs a text search around the user's current position and shows the results in the shared feed.
 * The query is local state, but the results live with the caller: a search hands them out through
 * onResults and the caller passes them back in as results. searchedFor records that a search has
 * finished. Because of it, the feed and its empty state appear after the first search even when
 * nothing was found.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.repository.SocialRepository
import com.zaltero.domain.model.social.SocialFeedItem
import kotlinx.coroutines.launch

/** Search events and news around the user by words or hashtags. */
@Composable
internal fun SocialDiscoverScreen(
    results: List<SocialFeedItem>,
    onResults: (List<SocialFeedItem>) -> Unit,
    onEventClick: (String) -> Unit,
    onNewsClick: (String) -> Unit,
    onPropagateClick: (String) -> Unit,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    val scope = rememberCoroutineScope()
    // Saved across recreation, unlike searchedFor below. After recreation the feed still shows if
    // the caller kept non-empty results.
    var query by rememberSaveable { mutableStateOf("") }
    var searchedFor by remember { mutableStateOf<String?>(null) }
    // Trims the query and does nothing when the result is blank, so "  " starts no search. On
    // failure, getOrDefault yields an empty list, so a failed search shows as no results. Earlier
    // searches are not cancelled, so with two in flight the one that finishes last sets the
    // results.
    val runSearch: () -> Unit = {
        val q = query.trim()
        if (q.isNotEmpty()) {
            scope.launch {
                val here = currentSocialLocation()
                onResults(SocialRepository.instance.search(q, here.latitude, here.longitude).getOrDefault(emptyList()))
                // Set only after the results are delivered, so the feed does not appear while the
                // first search is still running.
                searchedFor = q
            }
        }
    }

    // The contentPadding spacers sit inside the scroll, so that padding scrolls away with the
    // content.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Spacer(Modifier.height(contentPadding.calculateTopPadding()))
        Text(
            "Discover",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onBackground
        )
        Surface(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 2.dp,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.15f))
        ) {
            // The search runs from the keyboard's search action. The transparent container and
            // indicator colors let the surrounding rounded Surface provide the look.
            TextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = `ComposableSingletons$SocialDiscoverScreenKt`.lambda_1,
                leadingIcon = `ComposableSingletons$SocialDiscoverScreenKt`.lambda_2,
                trailingIcon = `ComposableSingletons$SocialDiscoverScreenKt`.lambda_4,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { runSearch() }),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
        }
        Spacer(Modifier.height(8.dp))
        if (searchedFor != null || results.isNotEmpty()) {
            // currentFilter is true, so an empty result shows NO RESULTS with the filter hint.
            SocialFeed(
                events = results,
                onEventClick = onEventClick,
                onNewsClick = onNewsClick,
                onPropagateClick = onPropagateClick,
                currentFilter = true,
                emptyStateTitle = "NO RESULTS"
            )
        }
        Spacer(Modifier.height(contentPadding.calculateBottomPadding()))
    }
}
