/*
 * Renders the app top bar inside the app theme in a plain activity and drives it by text and
 * content description. The badge must show the unread count, and the role and language taps must
 * reach their callbacks. Both callbacks append to one list, so the expected order of the calls is
 * checked too.
 */
package com.zaltero.ui.components

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.theme.ZalteroTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The main header in the app theme (its fonts and images load): role switch, language, unread badge. */
@RunWith(AndroidJUnit4::class)
class AppTopBarTest {
    /**
     * An empty compose rule finds content set on any activity, here one built with Robolectric.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun switchesRoleAndLanguageAndShowsUnreadCount() {
        val picked = mutableListOf<Any>()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            ZalteroTheme {
                AppTopBar(
                    currentUser = User(id = "u1", name = "Asha", phone = "+919800000001"),
                    unreadCount = 3,
                    currentLanguage = AppLanguage.ENGLISH,
                    onLanguageChange = { picked += it },
                    onNotificationsTap = {},
                    onAvatarTap = {},
                    currentRole = UserRole.REQUESTER,
                    onRoleChange = { picked += it }
                )
            }
        }
        compose.onNodeWithText("3").assertExists()
        // With the requester role current, this label offers the switch to helper.
        compose.onNodeWithText("Earn by Helping").performClick()
        // The Language icon opens a menu where Hindi is then picked by its own script.
        compose.onNodeWithContentDescription("Language").performClick()
        compose.onNodeWithText("हिन्दी").performClick()
        assertEquals(listOf<Any>(UserRole.HELPER, AppLanguage.HINDI), picked)
    }
}
