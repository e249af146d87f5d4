/*
 * Drives the chat route and the new-message popup against the in-process backend. Each test signs
 * in through the TaskFlowTest helpers, shows a route, acts on Compose nodes, and then checks the
 * backend store and ChatRepository's flows. The photo test answers the picker through Robolectric
 * shadows of the activity and the content resolver. The popup test posts messages over HTTP with
 * the helper's token, then advances the main looper so the view models' polls fetch them.
 */
package com.zaltero.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.eventually
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.ChatRepository
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/** Task chat with text and a photo, and the popup a new message raises outside the chat. */
@RunWith(AndroidJUnit4::class)
class ChatScreenTest : TaskFlowTest() {
    /**
     * Reads the backend store directly and turns a missing entry into an empty list, so a task
     * with no messages yet gives size 0, not null.
     */
    private fun messages(taskId: String) = server.store.messages[taskId].orEmpty()

    @Test
    fun photoAndTextMessagesReachTheServer() {
        // The order matters: the task is posted as the requester, then the session switches to the
        // helper, so every message sent from the screen below carries the helper's identity.
        val task = postPaidTask(asRequester())
        val ravi = asHelper()
        show(Screen.Chat.createRoute(task.id))

        // The photo picker answers with an image from the device's gallery.
        val photo = Uri.parse("content://media/external/images/1")
        // An 8×8 image encoded as PNG in memory gives the content resolver real image bytes to
        // return for the picked URI.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))
        compose.onNodeWithContentDescription("Attach photo").performClick()
        // Takes the intent that the Attach photo click started and answers it with RESULT_OK and
        // the photo URI, as a picker activity returning would.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        // The picked photo is written outside composition; apply it as Android's snapshot manager would.
        Snapshot.sendApplyNotifications()
        waitFor("Photo attached")
        compose.onNodeWithContentDescription("Send").performClick()
        // Sending runs asynchronously after the click, so eventually retries until the backend
        // holds a message with an image URL.
        runBlocking { eventually("the photo") { messages(task.id).any { it.imageUrl != null } } }
        val sent = messages(task.id).single()
        assertEquals(ravi.id, sent.senderId)
        assertEquals("📷 Photo", sent.text)
        // Stripping the media path prefix must leave a key that is present in the backend's media
        // store, which shows the bytes were uploaded and not only referenced.
        assertTrue(sent.imageUrl!!.removePrefix("/api/v1/media/") in server.store.media)

        type("Type a message", "Reached the courier desk")
        compose.onNodeWithContentDescription("Send").performClick()
        runBlocking { eventually("the text") { messages(task.id).any { it.text == "Reached the courier desk" } } }

        // A message the server refuses comes back as not sent, and its bubble is taken out.
        val tooLong = "x".repeat(4001)
        // Called straight on the repository rather than through the screen: 4001 characters is
        // refused by the backend, and the returned message has no id (or is null).
        assertNull(runBlocking { ChatRepository.instance.sendMessage(task.id, ravi.id, ravi.name, tooLong) }?.id)
        // The repository's cached list for the task must not keep the refused text, so no failed
        // bubble lingers in the chat.
        assertTrue(ChatRepository.instance.messages.value[task.id].orEmpty().none { it.messageText == tooLong })
    }

    @Test
    fun newMessageShowsThePopupThatOpensTheChat() {
        val asha = asRequester()
        val task = postPaidTask(asha)
        asHelper()
        // The helper's token is captured before switching back, so sendAs can post as the helper
        // later while the app stays signed in as the requester.
        val raviToken = AuthRepository.instance.jwtToken!!
        asRequester()
        show(Screen.ActiveTask.createRoute(task.id))
        // Waits until the active task screen has put an entry for this task into the repository's
        // message map, before any message arrives from outside.
        waitUntil { ChatRepository.instance.messages.value.containsKey(task.id) }

        // Ravi writes from his phone; the active task's chat poll picks it up.
        sendAs(raviToken, task.id, "I'm at the gate")
        // waitUntil alone only idles Compose; pollUntil also moves the looper clock, so the polls'
        // delays elapse and the new message is fetched.
        pollUntil { ChatRepository.instance.newIncomingMessage.value != null }
        waitFor("I'm at the gate")
        compose.onNodeWithText("I'm at the gate").performClick()
        waitFor("Task Chat")
        // Opening the chat from the popup clears the pending incoming message.
        assertNull(ChatRepository.instance.newIncomingMessage.value)

        sendAs(raviToken, task.id, "Which floor?")
        // The second message arrives while the chat route is shown, where the popup is hidden;
        // popping back to the active task lets the next poll show it.
        compose.runOnIdle { nav.popBackStack() }
        pollUntil { ChatRepository.instance.newIncomingMessage.value != null }
        waitFor("Which floor?")
        compose.onNodeWithContentDescription("Dismiss").performClick()
        waitUntil { ChatRepository.instance.newIncomingMessage.value == null }
        // Dismissing only hides the popup: both messages posted with sendAs stay stored.
        assertEquals(2, messages(task.id).size)
    }

    /** Lets the view models' polls run (their clock moves on) until [condition] holds. */
    private fun pollUntil(condition: () -> Boolean) = waitUntil {
        // Each attempt moves the main looper's clock on by 500 ms before the condition is tested,
        // so delayed poll work keeps coming due within waitUntil's 10-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        condition()
    }

    /** A message posted from the other user's own device. */
    private fun sendAs(token: String, taskId: String, text: String) {
        // Bypasses the app's repositories and calls the backend endpoint directly with the other
        // user's bearer token; any response other than 200 fails the test.
        val call = URL("${server.baseUrl}api/v1/tasks/$taskId/messages").openConnection() as HttpURLConnection
        call.requestMethod = "POST"
        call.doOutput = true
        call.setRequestProperty("Authorization", "Bearer $token")
        call.setRequestProperty("Content-Type", "application/json")
        call.outputStream.use { it.write("""{"messageText":"$text"}""".toByteArray()) }
        assertEquals(200, call.responseCode)
    }
}
