/*
 * Exercises the event detail screen with Compose UI tests under Robolectric. Each test signs users
 * in and creates or changes an event through SocialRepository, then opens the screen by navigating
 * a NavHost to the event-detail route. It acts on the screen by visible text or content
 * description. Results are checked by fetching the event again through the repository, not by
 * reading the screen. Whoever signed in last is the user both the screen and the repository act
 * as, so the order of the newEvent, guest and signIn calls decides whose view a test sees. Links
 * the screen opens are recorded in openedLinks instead of leaving the app.
 */
package com.zaltero.ui.screens.events

import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.zaltero.data.BackendTest
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.dto.social.CreateEventApiDto
import com.zaltero.data.repository.SocialRepository
import com.zaltero.data.signIn
import com.zaltero.domain.model.social.SocialEvent
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.screens.social.eventPassLink
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import org.junit.rules.ExternalResource
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.zaltero.data.remote.ApiClient
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** Event detail jobs, run from the event-detail destination against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2400dp") // tall enough for the whole event list
class EventDetailScreenTest : BackendTest() {
    /** The test host activity is not in the app's manifest: register it before the rule starts it. */
    @get:Rule(order = 0) val hostActivity = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // If the activity is already registered, addActivityIfNotPresent leaves it as it is,
            // so running this before every test changes nothing more.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }
    /**
     * Order 1 makes this rule start only after hostActivity has registered the activity it
     * launches.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * A getter, so each use reads the current SocialRepository.instance rather than one captured
     * when the test object was built.
     */
    private val social get() = SocialRepository.instance
    /**
     * Set inside the composition by open(), so it can only be read after setContent has run;
     * reading it earlier makes lateinit throw.
     */
    private lateinit var nav: NavHostController
    /**
     * Every URI the screen passes to LocalUriHandler, in the order it was opened.
     */
    private val openedLinks = mutableListOf<String>()

    /**
     * An 8×8 RGB image, all pixels left at zero, encoded as PNG bytes; it serves as both the
     * uploaded glimpse and the picked picture's content.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /**
     * Signs the organizer in first, so the event belongs to them and they stay signed in
     * afterwards. closed selects CLOSED participation. A non-empty options list also sets 4
     * business stalls, while an empty list gives 0. getOrThrow fails the test on any backend
     * error.
     */
    private fun newEvent(closed: Boolean = false, options: List<String> = emptyList()): SocialEvent = runBlocking {
        signIn("+919811100001", "Olivia Organizer")
        social.createEvent(CreateEventApiDto(
            title = "Lake Run", description = "5 km around the lake", locationName = "Sector 18 Park",
            latitude = 28.57, longitude = 77.32, participationType = if (closed) "CLOSED" else "OPEN",
            businessStalls = if (options.isEmpty()) 0 else 4, businessOptions = options,
        )).getOrThrow()
    }

    /**
     * n is appended to the phone prefix, so n = 1 gives +919822200001 and n = 3 gives
     * +919822200003.
     */
    private fun guest(n: Int = 1, name: String = "Gita Guest") = runBlocking { signIn("+91982220000$n", name) }

    /**
     * Fetched as the currently signed-in user, so per-user fields such as myParticipationStatus
     * belong to whoever signed in last.
     */
    private fun fetched(id: String) = runBlocking { social.getEventDetail(id).getOrThrow() }

    /** Opens the event the way the feed does: by navigating to its route. */
    private fun open(id: String, newlyCreated: Boolean = false, action: String? = null) {
        // The NavHost has a plain feed start destination, the event route with its three
        // arguments, and a chat route that only prints its taskId, so the chat button's navigation
        // can be checked.
        compose.setContent {
            nav = rememberNavController()
            val links = object : UriHandler { override fun openUri(uri: String) { openedLinks += uri } }
            CompositionLocalProvider(LocalUriHandler provides links) {
                NavHost(nav, startDestination = "feed") {
                    composable("feed") { Text("Feed") }
                    // newlyCreated defaults to false and action to null, so a route that carries
                    // only the eventId still resolves, as the offer test's createRoute(event.id)
                    // calls need.
                    composable(
                        Screen.EventDetail.route,
                        arguments = listOf(
                            navArgument("eventId") { type = NavType.StringType },
                            navArgument("newlyCreated") { type = NavType.BoolType; defaultValue = false },
                            navArgument("action") { type = NavType.StringType; nullable = true; defaultValue = null },
                        ),
                    ) { eventDetailScreen(nav) }
                    composable("chat/{taskId}") { Text("Chat ${it.arguments?.getString("taskId")}") }
                }
            }
        }
        // Run on idle so that the first composition has already set nav; the feed stays below the
        // event on the back stack.
        compose.runOnIdle { nav.navigate(Screen.EventDetail.createRoute(id, newlyCreated, action)) }
        // Waiting for the title means every test starts with the event loaded.
        showsText("Lake Run")
    }

    /** Waits until [text] shows; on a manual clock (for snackbars, which leave after 4 s) it steps one frame a check. */
    private fun showsText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        // With autoAdvance off, time moves only when stepped, so each check advances one frame to
        // let delayed content appear.
        if (!compose.mainClock.autoAdvance) compose.mainClock.advanceTimeByFrame()
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Waits first, so the click never races the screen's loading; onNodeWithText still fails if
     * more than one node matches.
     */
    private fun click(text: String) {
        showsText(text)
        compose.onNodeWithText(text).performClick()
    }

    /** Waits for [what], letting the screen's coroutines run between checks. */
    private fun until(what: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); what() }

    @Test
    fun opensFromTheFeedWithTheEventsFacts() {
        // A guest opens the event, so the organizer's byline is seen from outside.
        val event = newEvent()
        guest()
        open(event.id)
        showsText("5 km around the lake")
        showsText("by Olivia Organizer")
        // Confirms the test is still on the detail route and no other navigation happened.
        assertEquals(Screen.EventDetail.route, nav.currentDestination?.route)
    }

    @Test
    fun opensANewlyCreatedEventForItsOrganizer() {
        val event = newEvent()
        // The clock is switched to manual before the screen opens, so the newly-created message
        // cannot time out before the checks below see it.
        compose.mainClock.autoAdvance = false
        open(event.id, newlyCreated = true)
        showsText("Your event is live", substring = true)
        // Only the organizer from newEvent is signed in, so the organizer's controls show.
        showsText("Go Live")
    }

    @Test
    fun joinsAnOpenEventThenLeavesIt() {
        val event = newEvent()
        guest()
        open(event.id)
        click("Join")
        // Polls the server rather than the screen, so the join has to reach the backend; leaving
        // sets the status back to null.
        until { fetched(event.id).myParticipationStatus == "JOINED" }
        click("Leave Event")
        until { fetched(event.id).myParticipationStatus == null }
    }

    @Test
    fun requestsToJoinAClosedEvent() {
        val event = newEvent(closed = true)
        guest()
        open(event.id)
        click("Request to Join")
        // A closed event gives a pending request, not a join.
        showsText("Requested")
        assertEquals("PENDING", fetched(event.id).myParticipationStatus)
    }

    @Test
    fun likesSavesAmplifiesAndSharesTheLink() {
        val event = newEvent()
        guest()
        open(event.id)
        // The four taps are made without waiting between them; the until below polls until all
        // three flags are true.
        compose.onNodeWithContentDescription("Like").performClick()
        compose.onNodeWithContentDescription("Save").performClick()
        compose.onNodeWithContentDescription("Amplify").performClick()
        compose.onNodeWithContentDescription("View Public Event Link").performClick()
        until { fetched(event.id).run { isLikedByMe && isSavedByMe && isPropagatedByMe } }
        // The link button goes through LocalUriHandler, so exactly one URI is recorded.
        assertEquals(listOf("https://app.example/event/${event.id}"), openedLinks)
    }

    @Test
    fun readsAndAddsCommentsButNeverAnEmptyOne() {
        val event = newEvent()
        // Added while the organizer is still signed in, before guest() switches users; this is the
        // 1 in "Comments (1)".
        runBlocking { social.addComment(event.id, "See you at the gate") }
        guest()
        open(event.id)
        click("Comments (1)")
        showsText("See you at the gate")
        // Send is tapped with the field empty, and the final list check shows this added nothing.
        compose.onNodeWithContentDescription("Send").performClick()
        compose.onNodeWithText("Add a comment…").performTextInput("Bringing water")
        compose.onNodeWithContentDescription("Send").performClick()
        showsText("Bringing water")
        // The order matters: the earlier comment first, then the new one, with nothing in between.
        assertEquals(listOf("See you at the gate", "Bringing water"), runBlocking { social.fetchComments(event.id).getOrThrow() }.map { it.content })
    }

    @Test
    fun reviewsAnAttendedEventWithStars() {
        val event = newEvent()
        // An earlier review, so the screen shows when its first load of the reviews is done.
        guest(2, "Gopal Guest")
        // Gopal joins before reviewing; getOrThrow fails the test if the review is refused.
        runBlocking { social.joinOrRequest(event.id); social.submitReview(event.id, 5, "Great").getOrThrow() }
        guest()
        // Gita joins too, before the screen opens.
        runBlocking { social.joinOrRequest(event.id) }
        open(event.id)
        // Matched by substring, so any other text on the same label does not stop the match.
        showsText("Reviews (1)", substring = true)
        compose.onNodeWithText("Reviews (1)", substring = true).performClick()
        click("Write a Review")
        compose.onNodeWithContentDescription("4 stars").performClick()
        compose.onNodeWithText("What was it like?").performTextInput("Lovely run")
        compose.onNodeWithText("Submit").performClick()
        // Polled on the server for a 4-star review; the new count on screen is then checked.
        until { runBlocking { social.getEventReviews(event.id).getOrThrow() }.any { it.stars == 4 } }
        showsText("Reviews (2)", substring = true)
    }

    @Test
    fun showsGlimpsesAndSharesAPickedPicture() {
        val event = newEvent()
        // A two-step upload made as the organizer: the media upload's result is passed to
        // uploadGlimpse, which attaches it to the event.
        runBlocking { social.uploadGlimpse(event.id, ApiClient.mediaApiService.uploadMedia("glimpses", "g.png", png(), "image/png").getOrThrow()).getOrThrow() }
        guest()
        runBlocking { social.joinOrRequest(event.id) }
        open(event.id)
        showsText("O")
        compose.mainClock.autoAdvance = false // the viewer moves on after 5 s
        compose.onNodeWithText("O").performClick()
        // Half a second is well inside the viewer's 5 s, so the "1/1" counter is still showing.
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("Olivia Organizer  1/1", substring = true).assertExists()
        compose.onNodeWithContentDescription("Close").performClick()
        // Restored so that the picker part runs with normal frame timing.
        compose.mainClock.autoAdvance = true

        val picked = Uri.parse("content://media/picked/1")
        // The shadow content resolver hands back the PNG bytes for this URI when the screen reads
        // the picked picture.
        shadowOf(compose.activity.contentResolver).registerInputStream(picked, ByteArrayInputStream(png()))
        click("Add Glimpse")
        // The Add Glimpse tap must have started an activity for result; the shadow returns that
        // request so a result can be delivered to it.
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        // RESULT_OK with the picked URI as data, which is what the screen receives from the
        // picker.
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        // Two glimpses: the organizer's earlier one and the guest's new one.
        until { runBlocking { social.getEventGlimpses(event.id).getOrThrow() }.size == 2 }
    }

    @Test
    fun showsThePass() {
        val event = newEvent()
        guest()
        runBlocking { social.joinOrRequest(event.id) }
        open(event.id)
        click("Event Pass")
        showsText("EVENT PASS")
        // The QR code's content description carries the exact pass link, so this checks what the
        // code holds.
        compose.onNodeWithContentDescription("QR code: ${eventPassLink(event.id)}").assertExists()
        click("Cancel")
        // Waits for the pass to leave the screen instead of asserting at once.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("EVENT PASS").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun checksInByScanningTheEventsCode() {
        val event = newEvent()
        guest()
        runBlocking { social.joinOrRequest(event.id) }
        open(event.id)
        // The scan result is queued before the tap that starts the scan.
        GmsBarcodeScanning.queueScan(eventPassLink(event.id))
        click("Scan to Check In")
        showsText("Checked in", substring = true)
        assertEquals("CHECKED_IN", fetched(event.id).myParticipationStatus)
    }

    @Test
    fun checksInWhenOpenedFromThePassLink() {
        val event = newEvent()
        guest()
        runBlocking { social.joinOrRequest(event.id) }
        // With action "checkin" the check-in comes from the route itself; no button is tapped.
        open(event.id, action = "checkin")
        until { fetched(event.id).myParticipationStatus == "CHECKED_IN" }
    }

    @Test
    fun organizerGoesLiveThenEndsTheEvent() {
        val event = newEvent()
        // No guest signs in, so the organizer from newEvent sees the organizer controls.
        open(event.id)
        click("Go Live")
        until { fetched(event.id).status.name == "ACTIVE" }
        click("End Event")
        until { fetched(event.id).status.name == "COMPLETED" }
    }

    @Test
    fun organizerCancelsTheEvent() {
        val event = newEvent()
        open(event.id)
        // The status is compared by its enum name against the backend's value.
        click("Cancel Event")
        until { fetched(event.id).status.name == "CANCELLED" }
    }

    @Test
    fun organizerApprovesAndRejectsJoinRequests() {
        val event = newEvent(closed = true)
        // Two guests request in turn, each one signed in just before making their request.
        guest(1, "Asha"); runBlocking { social.joinOrRequest(event.id) }
        guest(2, "Ravi"); runBlocking { social.joinOrRequest(event.id) }
        // This second event goes unused; it is created only so the organizer is signed in again.
        newEvent(closed = true) // signs the organizer back in
        open(event.id)
        click("Join Requests")
        showsText("Asha")
        // A right swipe from the left edge approves Asha, which leaves one pending request on the
        // server.
        compose.onNodeWithText("Asha").performTouchInput { swipeRight(startX = 0f, endX = 800f) }
        until { runBlocking { social.getPendingRequests(event.id).getOrThrow() }.size == 1 }
        // A left swipe from the right edge rejects Ravi.
        compose.onNodeWithText("Ravi").performTouchInput { swipeLeft(startX = width.toFloat(), endX = -800f) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("No pending requests.").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(runBlocking { social.getPendingRequests(event.id).getOrThrow() }.isEmpty())
        // Only the approved guest becomes an attendee.
        assertEquals(listOf("Asha"), runBlocking { social.getEventAttendees(event.id).getOrThrow() }.map { it.name })
    }

    @Test
    fun businessSendsAnOfferThatTheOrganizerCountersAndTheBusinessAccepts() {
        val event = newEvent(options = listOf("Stalls"))
        guest(3, "Chai Point")
        // Set after the business has signed in, so the screen opens in business mode.
        SessionManager.instance.setBusinessMode(true)
        open(event.id)
        // The label comes from the "Stalls" option passed to newEvent.
        click("Offer for Stalls")
        compose.onNodeWithText("Amount (₹)").performTextInput("1500")
        compose.onNodeWithText("Quantity").performTextInput("2")
        compose.onNodeWithText("Message").performTextInput("Tea stall")
        click("Send Offer")
        showsText("PENDING")

        newEvent() // the organizer signs in
        // Navigating again puts a new detail entry on the stack for the organizer who is now
        // signed in, so the quotes load as them.
        compose.runOnIdle { nav.navigate(Screen.EventDetail.createRoute(event.id)) }
        showsText("Counter")
        click("Counter")
        compose.onNodeWithText("Counter amount (₹)").performTextInput("2000")
        click("Send Counter")
        // The quote's status as shown once the counter has been sent.
        showsText("COUNTER_OFFERED")

        guest(3, "Chai Point")
        compose.runOnIdle { nav.navigate(Screen.EventDetail.createRoute(event.id)) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Accept").fetchSemanticsNodes().isNotEmpty() }
        click("Accept")
        // single() also proves that the counter changed the one quote rather than adding a second;
        // the accepted amount is the counter's 2000, not the first 1500.
        until { runBlocking { social.getQuotesForEvent(event.id).getOrThrow() }.single().let { it.status == "ACCEPTED" && it.amount == 2000.0 } }
    }

    @Test
    fun opensTheEventChat() {
        val event = newEvent()
        guest()
        open(event.id)
        compose.onNodeWithContentDescription("Event Chat").performClick()
        // The chat destination prints its taskId, so seeing the event id proves the chat opened
        // for this event.
        showsText("Chat ${event.id}")
    }
}
