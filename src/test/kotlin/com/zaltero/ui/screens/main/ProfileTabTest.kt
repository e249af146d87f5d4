/*
 * Drives the profile tab of the main screen on Robolectric and checks each action in three places:
 * the rendered text, the test backend's store under server.store, and the app's shared singletons
 * such as AuthRepository and SessionManager. Each test first calls showProfile, which signs a user
 * in, shows the main screen, opens the Profile tab and keeps that user in me. serverUser then
 * reads the same record back from the store by that user's id. Rows lower in the list are reached
 * through tap. Saves finish asynchronously, so tests wait for a toast, a text or a route before
 * asserting.
 */
package com.zaltero.ui.screens.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.test.StandardTestDispatcher
import com.zaltero.data.local.SessionManager
import com.zaltero.data.local.createSettings
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.StandingRepository
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The profile tab: photo, UPI, helper preferences, addresses, support, deletion, log out, standing and earnings. */
// Tall enough to show every row; the width stays Robolectric's 320dp: wider, a text field in a
// dialog never lets Compose idle (robolectric/robolectric#8460).
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h2400dp")
class ProfileTabTest : MainTabTest() {
    /** Effects run on the test thread, as the app's run on the main thread (not on the threads their I/O resumes on). */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule override val compose = createEmptyComposeRule(effectContext = StandardTestDispatcher())
    /**
     * Set by showProfile; serverUser reads its id, so showProfile must run before anything touches
     * serverUser.
     */
    private lateinit var me: User

    /**
     * Signs in with the given role, requester by default. It then opens the Profile tab and waits
     * for the "Change Photo" row, which shows that the tab has rendered.
     */
    private fun showProfile(role: UserRole = UserRole.REQUESTER) {
        me = signedIn("+919800000001", "Asha", role)
        showMain()
        compose.onNodeWithText("Profile").performClick()
        waitForText("Change Photo")
    }

    /** Scrolls the profile list to the row showing [text] and clicks it (a touch could land on the bottom bar). */
    private fun tap(text: String) {
        // Index 0 is the first scrollable node on screen. Scrolling brings the row into view
        // before the lookup by text.
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Evaluated on every access, so it always reflects the latest server state. getValue throws if
     * me's id is not in the store.
     */
    private val serverUser get() = server.store.users.getValue(me.id)

    @Test
    fun changesTheProfilePhoto() {
        showProfile()
        compose.onNodeWithText("Change Photo").performClick()
        // An 8x8 RGB PNG written to a temp file acts as the picked image, so the upload carries
        // real image bytes.
        val picked = File.createTempFile("avatar", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        val shadow = shadowOf(activity)
        // Answers the intent the screen launched with RESULT_OK and the file's Uri, as a picker
        // app would.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor { serverUser.avatarUrl != null }
        // The server stores a relative media path. The signed-in user's profilePhotoUrl must then
        // equal it exactly.
        assertTrue(serverUser.avatarUrl!!.startsWith("/api/v1/media/avatars/"))
        waitFor { AuthRepository.instance.currentUser.value?.profilePhotoUrl == serverUser.avatarUrl }
        waitFor { ShadowToast.getTextOfLatestToast() == "Profile picture updated!" }
    }

    @Test
    fun savesRefusesAndRemovesTheUpiId() {
        showProfile()
        tap("UPI Payment Settings")
        typeText("asha@okaxis")
        compose.onNodeWithText("Save").performClick()
        // The row's subtitle changes only once the save has returned.
        waitForText("Auto-withdrawals to asha@okaxis")
        assertEquals("asha@okaxis", serverUser.upiId)
        assertEquals("asha@okaxis", AuthRepository.instance.currentUser.value?.upiId)

        tap("UPI Payment Settings")
        typeText("asha.okaxis")
        // Without an '@' the value fails the client check and Save stays disabled, so no request
        // is made.
        compose.onNodeWithText("Save").assertIsNotEnabled()
        // This value passes the client check, but the save is refused: the toast reports failure
        // and the stored id stays asha@okaxis.
        typeText("asha@1bank")
        compose.onNodeWithText("Save").performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Failed to save") == true }
        assertEquals("asha@okaxis", serverUser.upiId)

        // The dialog is still open after the failed save, so Remove is clicked there without
        // tapping the row again.
        compose.onNodeWithText("Remove").performClick()
        waitForText("Not set - Tap to add UPI ID")
        assertNull(serverUser.upiId)
    }

    @Test
    fun setsOperatingRadiusAndPreferredCategories() {
        // Signs in as a HELPER for the radius and category rows.
        showProfile(UserRole.HELPER)
        tap("Operating Radius")
        // Typed with its unit; the stored radius is the integer 15.
        typeText("15 km")
        compose.onNodeWithText("Save").performClick()
        waitForText("Within 15 km of current location")
        assertEquals(15, serverUser.operatingRadius)

        tap("Preferred Categories")
        compose.onNodeWithText("DOCUMENTS").performClick()
        compose.onNodeWithText("Save").performClick()
        waitFor { serverUser.preferredCategories == listOf("DOCUMENTS") }
        // The store can update before the UI settles. waitForIdle lets the app's current user
        // catch up before it is compared.
        compose.waitForIdle()
        assertEquals(listOf("DOCUMENTS"), AuthRepository.instance.currentUser.value?.preferredCategories)
    }

    @Test
    fun setsHomeAddressBySearchAndWorkAddressByGps() {
        showProfile()
        tap("Home Address")
        // A partial query. The suggestion it yields resolves to the full address that is saved.
        typeText("Atta")
        waitForText("Sector 18 Atta Market")
        compose.onNodeWithText("Sector 18 Atta Market").performClick()
        compose.onNodeWithText("Save Address").performClick()
        waitForText("Pocket E, Sector 18, Noida, Uttar Pradesh 201301")
        // The saved address is read back from local settings under the key home_address.
        assertEquals("Pocket E, Sector 18, Noida, Uttar Pradesh 201301", createSettings().getString("home_address", ""))

        // Sets the device fix, so "Use Current Live Location" fills the address with these
        // coordinates.
        gpsAt(28.5677, 77.3211)
        tap("Work Address")
        compose.onNodeWithText("📍 Use Current Live Location").performClick()
        waitForText("Lat: 28.5677, Lng: 77.3211")
        compose.onNodeWithText("Save Address").performClick()
        // The same text is awaited twice: first in the dialog, then on the row after saving.
        waitForText("Lat: 28.5677, Lng: 77.3211")
        assertEquals("Lat: 28.5677, Lng: 77.3211", createSettings().getString("work_address", ""))
    }

    @Test
    fun sendsASupportRequest() {
        showProfile()
        tap("Contact Support")
        typeText("My payout is late")
        compose.onNodeWithText("Submit").performClick()
        waitFor { server.store.reports.isNotEmpty() }
        val ticket = server.store.reports.single()
        // A support ticket is a report against the user id SYSTEM in category CUSTOMER_SUPPORT,
        // carrying the typed details.
        assertEquals(listOf(me.id, "SYSTEM", "CUSTOMER_SUPPORT", "My payout is late"), listOf(ticket.reporterId, ticket.reportedUserId, ticket.category, ticket.details))
        waitFor { ShadowToast.getTextOfLatestToast() == "Ticket submitted successfully!" }
    }

    @Test
    fun deletesTheAccountWithAReasonAndLogsOut() {
        showProfile()
        tap("Delete Account")
        typeText("Moving away")
        compose.onNodeWithText("Delete Forever").performClick()
        // Deletion ends in a logout; the route reaching Login shows that the flow has finished.
        waitFor { route == Screen.Login.route }
        assertTrue(serverUser.deleted)
        assertEquals("Moving away", serverUser.deleteReason)
        assertNull(AuthRepository.instance.currentUser.value)
    }

    @Test
    fun logsOut() {
        showProfile()
        tap("Log Out")
        waitFor { route == Screen.Login.route }
        assertNull(AuthRepository.instance.currentUser.value)
        assertNull(SessionManager.instance.jwtToken)
        // No Main entry may remain on the back stack, so Back cannot return to the signed-in
        // screens.
        assertTrue(nav.currentBackStack.value.none { it.destination.route == Screen.Main.route })
    }

    @Test
    fun showsStandingAndEarningsAndOpensThem() {
        val asha = signedIn("+919800000001", "Asha")
        signedIn("+919800000002", "Ravi")
        // Ravi, signed in last, files a report against Asha. This gives her one strike, which
        // shows as 1/3 once showProfile signs her back in.
        assertTrue(runBlocking { StandingRepository.instance.reportUser(asha.id, null, "Did not show up") })
        showProfile()
        waitForText("Warning Standing (1/3 Strikes)")
        tap("Warning Standing (1/3 Strikes)")
        waitFor { route == Screen.SafetyCenter.route }

        // popBackStack changes navigation state, so it runs on the UI thread.
        compose.runOnUiThread { nav.popBackStack() }
        // The balance is ₹0 because Asha has no earnings.
        tap("Balance: ₹0 • Instant UPI Payout")
        waitFor { route == Screen.Earnings.route }
    }
}
