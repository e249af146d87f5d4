/*
 * Tests the create-post destination inside a small NavHost hosted by showInActivity, where Main
 * and EventDetail only print markers. openCreatePost navigates to CreatePost once composition is
 * idle and waits for its heading. Tests then fill in fields with type, step through each Continue
 * and check the backend store for the post or event written. standAt sets the device location
 * first; a post's lat and an event's location name are checked against it.
 */
package com.zaltero.ui.screens.social

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.BackendTest
import com.zaltero.data.signIn
import com.zaltero.ui.navigation.Screen
import com.zaltero.ui.screens.taskPost.createPostScreen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The create_post destination: a news post with a photo, an event through its four steps, a refused form. */
@RunWith(AndroidJUnit4::class)
class CreatePostTest : BackendTest() {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Closes the activities opened by showInActivity, so no composition carries into the next
     * test.
     */
    @After fun close() = closeShownActivities()

    private lateinit var nav: NavHostController

    private fun openCreatePost(): ComponentActivity = showInActivity {
        nav = rememberNavController()
        NavHost(nav, startDestination = Screen.Main.route) {
            composable(Screen.Main.route) { Text("MAIN") }
            composable(Screen.CreatePost.route) { createPostScreen(nav) }
            composable(Screen.EventDetail.route) { Text("EVENT DETAIL") }
        }
    }.also {
        // nav is set during composition, so navigation waits until the content is idle.
        compose.runOnIdle { nav.navigate(Screen.CreatePost.route) }
        compose.waitForText("Create Post")
    }

    /**
     * Matches the editable node whose text equals field, such as its label "Title" or
     * "Description".
     */
    private fun type(field: String, text: String) = compose.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)

    @Test
    fun newsPostWithAPhotoIsPublishedWhereTheDeviceIs() = runBlocking<Unit> {
        standAt()
        val me = signIn("+919800000301", "Asha")
        val activity = openCreatePost()
        type("Title", "Road closed")
        type("Description", "Main street is closed till Friday")
        compose.onNodeWithText("Tap to add photos").performScrollTo().performClick()
        // An 8x8 PNG in the app's cache directory serves as the picked photo.
        val photo = File(ApplicationProvider.getApplicationContext<Application>().cacheDir, "photo.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Answers the picker intent the screen launched, returning the file's Uri.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        compose.onNodeWithText("Continue").performClick()

        compose.waitUntil(10_000) { server.store.posts.values.any { it.authorId == me.id } }
        val post = server.store.posts.values.single { it.authorId == me.id }
        // Title and description are joined by a blank line into the post's content.
        assertEquals("Road closed\n\nMain street is closed till Friday", post.content)
        // Without its /api/v1/media/ prefix, the image url must be found in server.store.media, so
        // the photo was uploaded.
        assertTrue(post.imageUrls.single().removePrefix("/api/v1/media/") in server.store.media)
        // The post's lat must match LAT to within 1e-6; !! fails the test if lat is null.
        assertEquals(LAT, post.lat!!, 1e-6)
        compose.waitForText("MAIN")
    }

    @Test
    fun eventIsCreatedThroughItsStepsAndOpensAsNewlyCreated() = runBlocking<Unit> {
        standAt()
        val me = signIn("+919800000311", "Asha")
        openCreatePost()
        // Switches the form to Event, which adds the date, location and attendee steps.
        compose.onNodeWithText("Event").performClick()
        type("Title", "Street cricket")
        type("Description", "Tennis ball, all ages")
        compose.onNodeWithText("Continue").performClick()
        compose.onNodeWithText("Tap to pick Date & Time").performClick()
        // Confirm accepts the picker's preset, which the assertion below expects to be stored as a
        // start time ending in T18:00:00Z.
        compose.onNodeWithText("Confirm").performClick()
        compose.waitForText("Date & Time Set")
        compose.onNodeWithText("Continue").performClick()
        compose.waitForText("Current Location")                  // filled in from the GPS
        compose.onNodeWithText("Continue").performClick()
        // Sets the attendee limit; the Continue after it submits the event.
        type("Max attendees", "22")
        compose.onNodeWithText("Continue").performClick()

        compose.waitUntil(10_000) { server.store.events.values.any { it.organizerId == me.id } }
        val event = server.store.events.values.single { it.organizerId == me.id }
        assertEquals("Street cricket", event.title)
        assertEquals(22, event.maxAttendees)
        assertEquals("Current Location", event.locationName)
        assertTrue(event.scheduledStartTime!!.endsWith("T18:00:00Z"))
        compose.waitForText("EVENT DETAIL")
        assertEquals(event.id, nav.currentBackStackEntry?.arguments?.getString("eventId"))
        // The event screen receives newlyCreated as the string "true".
        assertEquals("true", nav.currentBackStackEntry?.arguments?.getString("newlyCreated"))
    }

    @Test
    fun aPostWithoutDescriptionIsRefusedAndNothingIsSent() = runBlocking<Unit> {
        standAt()
        signIn("+919800000321", "Asha")
        openCreatePost()
        type("Title", "Road closed")
        compose.onNodeWithText("Continue").performClick()
        // The refusal message appears, nothing reaches the store and the route stays on
        // CreatePost.
        compose.waitForText("Please add a title, a description", substring = true)
        assertTrue(server.store.posts.isEmpty())
        assertEquals(Screen.CreatePost.route, nav.currentBackStackEntry?.destination?.route)
    }
}
