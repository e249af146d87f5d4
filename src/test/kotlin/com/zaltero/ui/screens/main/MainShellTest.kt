/*
 * Checks the main shell. In the first test, switching role from the top bar changes both the live
 * role in AuthRepository and the role SessionManager saves, and choosing Hindi relabels the shell
 * and updates LanguageRepository. In the second test, a Home category tap opens CreateTask with
 * that category preset in createVM while the user is a requester. As a helper, the same kind of
 * tap moves to the Tasks tab with feedVM filtered to that category. Both tests sign in and choose
 * the role before showMain.
 */
package com.zaltero.ui.screens.main

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.UserRole
import com.zaltero.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The shell (role and language from the top bar, tabs) and the home tab's categories. */
@RunWith(AndroidJUnit4::class)
class MainShellTest : MainTabTest() {
    /** The top bar's role switch (Home's role button, which reads the same, is a Button). */
    private fun roleSwitch(text: String) = compose.onAllNodesWithText(text).filterToOne(SemanticsMatcher.keyNotDefined(SemanticsProperties.Role))

    @Test
    fun switchesRoleAndLanguageFromTheTopBar() {
        signedIn("+919800000001", "Asha", UserRole.REQUESTER)
        showMain()
        waitForText("What do you need help with?")

        // After each switch the test waits for text shown only on that role's home.
        roleSwitch("Earn by Helping").performClick()
        waitForText("AVAILABLE EARNINGS")
        // Checks both the repository's live role and the role SessionManager stores.
        assertEquals(UserRole.HELPER, AuthRepository.instance.currentRole.value)
        assertEquals(UserRole.HELPER, SessionManager.instance.getUserRole())
        roleSwitch("I Need Help").performClick()
        waitForText("What do you need help with?")
        assertEquals(UserRole.REQUESTER, SessionManager.instance.getUserRole())

        compose.onNodeWithContentDescription("Language").performClick()
        compose.onNodeWithText("हिन्दी").performClick()
        // Waits for the Hindi label before checking the stored language.
        waitForText("होम")
        assertEquals(AppLanguage.HINDI, LanguageRepository.instance.currentLanguage.value)
    }

    @Test
    fun homeCategoryStartsATaskOrFiltersTheFeedForHelpers() {
        signedIn("+919800000001", "Asha", UserRole.REQUESTER)
        runBlocking {
            // The selfie is uploaded and then submitted; assertTrue stops the test if the
            // submission is refused.
            val selfie = ApiClient.mediaApiService.uploadMedia("selfies", "me.jpg", byteArrayOf(1, 2, 3), "image/jpeg").getOrThrow()
            assertTrue(AuthRepository.instance.submitSelfie(selfie))
        }
        showMain()
        // This class sets no screen qualifiers, so the category may sit below the fold; scroll to
        // it first.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Grocery / Shopping"))
        compose.onNodeWithText("Grocery / Shopping").performClick()
        waitFor { route == Screen.CreateTask.route }
        assertEquals(TaskCategory.GROCERY_SHOPPING, createVM.formState.value.category)

        compose.runOnUiThread { nav.popBackStack() }
        // Switched through the repository, not the top bar, after popping back to Main.
        AuthRepository.instance.switchRole(UserRole.HELPER)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Documents"))
        compose.onNodeWithText("Documents").performClick()
        waitForText("Explore Nearby", substring = true)
        assertEquals(TaskCategory.DOCUMENTS, feedVM.filter.value.category)
        // The tab bar must end with Tasks selected.
        compose.onNodeWithText("Tasks").assertIsSelected()
    }
}
