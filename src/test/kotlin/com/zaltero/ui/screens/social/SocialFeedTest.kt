/*
 * Shows SocialScreen inside a small NavHost in a Robolectric activity, seeds events and posts
 * through the API as a signed-in user, and checks what the feed, hot-news viewer, filter sheet and
 * discover search show. Each test fixes the GPS position with standAt, signs in and seeds data
 * before calling social(), so the screen's first load already sees that data. social() stores the
 * NavHostController in nav, so a test can read the back stack after a click. Waits go through
 * waitForText and waitGone, which poll for up to 15 s; the hot-news test instead moves the Compose
 * clock by hand.
 */
package com.zaltero.ui.screens.social

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.zaltero.data.remote.ApiClient
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.BackendTest
import com.zaltero.data.signIn
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.navigation.OpenEventDetail
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The social feed tab and the discover tab of SocialScreen, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class SocialFeedTest : BackendTest() {
    /**
     * An empty rule sets no content of its own; social() composes in the activity that
     * showInActivity builds, and the rule's finders and clock act on that content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * showInActivity records each activity controller. Closing them after every test pauses, stops
     * and destroys them and clears the list, so no activity is left over for the next test.
     */
    @After fun close() = closeShownActivities()

    /**
     * This is assigned only when social() composes, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nav: NavHostController

    /**
     * tab becomes SocialScreen's selectedTab: 0 (the default) for the feed, 1 for discover in the
     * search test.
     */
    private fun social(tab: Int = 0) = showInActivity {
        nav = rememberNavController()
        NavHost(nav, startDestination = "main") {
            composable("main") {
                SocialScreen(AppLanguage.ENGLISH, UserRole.SOCIAL, {}, null, selectedTab = tab, onNavigateToEventDetail = OpenEventDetail(nav))
            }
            // The detail route has an empty body, so navigating there succeeds and its back-stack
            // entry can be checked without drawing a detail screen.
            composable(Screen.EventDetail.route) {}
        }
    }

    @Test
    fun feedShowsWhatIsAroundTheDeviceRefreshesAndOpensAnEvent() = runBlocking<Unit> {
        standAt()
        signIn("+919800000101", "Organizer")
        val cleanup = seedEvent("Park cleanup")
        // 0.5° of latitude is about 0.5 × 111 km ≈ 55.6 km.
        seedEvent("Hill fair", lat = LAT + 0.5)             // about 55 km away: outside the 10 km feed
        social()
        compose.waitForText("Park cleanup")
        compose.onNodeWithText("Hill fair").assertDoesNotExist()

        // This event is seeded after the first load, so it can only appear if the Refresh button
        // fetches the feed again.
        seedEvent("Night market")
        compose.onNodeWithContentDescription("Refresh feed").performClick()
        compose.waitForText("Night market")

        compose.onNodeWithText("Park cleanup").performClick()
        compose.waitForIdle()
        assertEquals(Screen.EventDetail.route, nav.currentBackStackEntry?.destination?.route)
        assertEquals(cleanup, nav.currentBackStackEntry?.arguments?.getString("eventId"))
        // The view is recorded asynchronously, so the test polls the store for up to 5 s. Checking
        // for == 1 also shows that one open counts exactly one view.
        compose.waitUntil(5_000) { server.store.events[cleanup]!!.views == 1 }
    }

    /**
     * Highlights step through their images with taps on the right or left side and show an "n /
     * total" counter. A hot-news story opened from the ticker steps with buttons and also advances
     * on its own after 5 s.
     */
    @Test
    fun highlightsAndHotNewsOpenAndStepThroughTheirMedia() = runBlocking<Unit> {
        standAt()
        signIn("+919800000111", "Reporter")
        // baseUrl ends in "/", so img(1) becomes "<baseUrl>api/v1/media/test/1.jpg" with no
        // doubled slash.
        val img = { n: Int -> "${server.baseUrl}api/v1/media/test/$n.jpg" }
        seedPost("Concert highlights", type = "HIGHLIGHT", images = listOf(img(1), img(2)))
        seedPost("Water supply cut tomorrow", images = listOf(img(3), img(4)))
        seedPost("Road closed near the market")
        social()
        compose.waitForText("Concert highlights")
        compose.onNodeWithText("Concert highlights").performClick()
        compose.waitForText("1 / 2")
        // A tap at 80 % of the width moves forward (1 / 2 to 2 / 2). The tap at 10 % below moves
        // back.
        compose.onNodeWithContentDescription("Highlight media").performTouchInput { click(Offset(width * 0.8f, height / 2f)) }
        compose.waitForText("2 / 2")
        compose.onNodeWithContentDescription("Highlight media").performTouchInput { click(Offset(width * 0.1f, height / 2f)) }
        compose.waitForText("1 / 2")
        compose.onNodeWithContentDescription("Close").performClick()
        compose.waitGone("1 / 2")

        compose.waitForText("Hot News")
        compose.onNodeWithContentDescription("Next news").performClick()
        // A news story moves on by itself every 5 s, so the test drives the clock from here
        compose.mainClock.autoAdvance = false
        // The ticker and the feed card carry the same text. Leaving out nodes that contain "just
        // now", which is the feed card's author line, picks the ticker's copy.
        compose.onNode(hasText("Water supply cut tomorrow") and !hasText("just now", substring = true)).performClick()
        // With autoAdvance off, frames run only through advanceTimeBy. 100 ms lets the click take
        // effect while staying well inside the 5 s interval.
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithText("1 / 2", substring = true).assertExists()
        compose.onNodeWithContentDescription("Next media").performClick()
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithText("2 / 2", substring = true).assertExists()
        compose.onNodeWithContentDescription("Previous media").performClick()
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithText("1 / 2", substring = true).assertExists()
        // 5 500 ms is just over the 5 s interval, so exactly one automatic step is expected, from
        // 1 / 2 to 2 / 2.
        compose.mainClock.advanceTimeBy(5_500)
        compose.onNodeWithText("2 / 2", substring = true).assertExists()
        compose.onNodeWithContentDescription("Close").performClick()
        compose.mainClock.autoAdvance = true
    }

    @Test
    fun aNewsPostIsLikedAndItsViewCounted() = runBlocking<Unit> {
        standAt()
        signIn("+919800000121", "Reporter")
        val post = seedPost("Lost dog near the park")
        // The screen is shown after this second sign-in, so the like is checked against me.id
        // while the post stays with the first user.
        val me = signIn("+919800000122", "Reader")
        social()
        compose.waitForText("Lost dog near the park")
        compose.onNodeWithContentDescription("Like").performClick()
        compose.waitUntil(5_000) { me.id in server.store.posts[post]!!.likes }
        // newsCard picks the feed card and not the ticker copy with the same text.
        compose.onNode(newsCard("Lost dog near the park")).performClick()
        compose.waitUntil(5_000) { server.store.posts[post]!!.views == 1 }
        compose.waitForText("1 likes · 1 views")
    }

    /**
     * The default radius hides an event about 20 km away. The News type shows only posts. Type All
     * with a radius of 30 brings that event in. Live keeps only the ACTIVE event and drops the
     * post.
     */
    @Test
    fun feedFiltersByTypeRadiusAndStatus() = runBlocking<Unit> {
        standAt()
        signIn("+919800000131", "Organizer")
        seedEvent("Yoga morning")
        seedPost("Lost keys found")
        // 0.18° × 111 km ≈ 20 km: outside the 10 km feed, inside the 30 set on the slider below.
        seedEvent("Lake run", lat = LAT + 0.18)              // about 20 km away
        val festival = seedEvent("Street festival")
        // This call is made as the organizer who created the event. It gives the Live filter one
        // ACTIVE event to keep.
        ApiClient.socialApiService.updateEventStatus(festival, "ACTIVE")
        social()
        compose.waitForText("Yoga morning")
        compose.onNodeWithText("Lake run").assertDoesNotExist()

        filter { compose.onNodeWithText("News").performClick() }
        compose.waitGone("Yoga morning")
        compose.onNode(newsCard("Lost keys found")).assertExists()

        filter {
            // All switches the type back from News, so events are listed again alongside the wider
            // radius.
            compose.onNodeWithText("All").performClick()
            // The slider is found by its SetProgress action. onNode needs exactly one such node,
            // and 30f is the radius that must reach the 20 km event.
            compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(30f) }
        }
        compose.waitForText("Lake run")

        filter { compose.onNodeWithText("Live").performClick() }
        compose.waitGone("Yoga morning")
        compose.onNodeWithText("Street festival").assertExists()
        compose.onNode(newsCard("Lost keys found")).assertDoesNotExist()
    }

    /** A news card of the feed list (the hot-news ticker shows the same text without its author line). */
    private fun newsCard(text: String) = hasText(text) and hasText("just now", substring = true)

    /**
     * Waiting for "Apply filters" makes sure the sheet is open before choose() runs. Waiting for
     * it to vanish keeps the caller's next check from running against the sheet instead of the
     * refiltered feed.
     */
    private fun filter(choose: () -> Unit) {
        compose.onNodeWithContentDescription("Filter feed").performClick()
        compose.waitForText("Apply filters")
        choose()
        compose.onNodeWithText("Apply filters").performClick()
        compose.waitGone("Apply filters")
    }

    /**
     * The lower-case word "football" must find both the event tagged #football and the post whose
     * text has "Football", and must leave out the unrelated event.
     */
    @Test
    fun discoverFindsEventsAndPostsByWordAndHashtag() = runBlocking<Unit> {
        standAt()
        signIn("+919800000141", "Organizer")
        seedEvent("Evening kickabout", tags = listOf("#football"))
        seedPost("Football ground reopened")
        seedEvent("Book club")
        social(tab = 1)
        // hasSetTextAction finds the search field. onNode fails unless it is the only editable
        // node on this tab.
        compose.onNode(hasSetTextAction()).performTextInput("football")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.waitForText("Evening kickabout")
        compose.onNode(newsCard("Football ground reopened")).assertExists()
        compose.onNodeWithText("Book club").assertDoesNotExist()
    }
}
