/*
 * Checks task and social domain rules without a backend. It covers pay split and open places on
 * team tasks, the age text of a post time, and that statuses fall into active or finished. It also
 * covers category fallbacks, and how feed and transaction JSON maps to domain objects, with
 * defaults for unknown or missing values.
 */
package com.zaltero.domain

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.remote.dto.social.SocialEventApiDto
import com.zaltero.data.remote.dto.social.SocialPostApiDto
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.Transaction
import com.zaltero.domain.model.TransactionStatus
import com.zaltero.domain.model.User
import com.zaltero.domain.model.social.EventStatus
import com.zaltero.domain.model.social.ParticipationType
import com.zaltero.domain.model.social.SocialFeedItem
import com.zaltero.domain.model.social.SocialPostType
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DomainModelTest {
    /**
     * Unknown keys in the test JSON are skipped instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val requester = User(id = "u1", name = "Asha", phone = "+919800000001")

    @Test
    fun teamTaskSplitsPayAndCountsOpenPositions() {
        val helper = User(id = "h1", name = "Ravi", phone = "+919800000002")
        val task = Task(id = "t1", title = "Move sofa", description = "", category = TaskCategory.OTHER,
            requester = requester, helpersNeeded = 3, assignedHelpers = listOf(helper), paymentAmount = 600.0)
        assertTrue(task.isMultiHelper)
        // Three helpers needed and one assigned leaves 2 open places, and 600 over 3 helpers is
        // 200 each.
        assertEquals(2, task.openPositions)
        assertFalse(task.isFullyAssigned)
        assertEquals(200.0, task.perHelperAmount, 0.001)
        assertEquals(200.0, task.perHelperEarnings, 0.001)
        // With one helper needed and one assigned, the team is full and that helper gets the whole
        // 600.
        val solo = task.copy(helpersNeeded = 1)
        assertEquals(0, solo.openPositions)
        assertTrue(solo.isFullyAssigned)
        assertEquals(600.0, solo.perHelperAmount, 0.001)
    }

    @Test
    fun postTimeReadsAsAge() {
        val now = System.currentTimeMillis()
        // Builds a task created the given milliseconds before the captured now and returns its age
        // text.
        fun age(ms: Long) = Task(id = "t", title = "", description = "", category = TaskCategory.OTHER,
            requester = requester, paymentAmount = 1.0, createdAt = now - ms).formattedPostTime
        assertEquals("Just now", age(10_000))
        assertEquals("5m ago", age(5 * 60_000L))
        assertEquals("3h ago", age(3 * 3_600_000L))
        // Thirty hours back is past a day but short of two, which reads as Yesterday.
        assertEquals("Yesterday", age(30 * 3_600_000L))
        assertEquals("3d ago", age(3 * 86_400_000L))
    }

    @Test
    fun statusesAreActiveOrFinishedAndCategoriesFallBack() {
        // Comparing with != demands that each status other than DRAFT is exactly one of active and
        // finished.
        for (s in TaskStatus.entries.filter { it != TaskStatus.DRAFT }) assertTrue(s.name, s.isActive() != s.isFinished())
        assertFalse(TaskStatus.DRAFT.isActive() || TaskStatus.DRAFT.isFinished())
        assertEquals(TaskCategory.OTHER, TaskCategory.fromId("no-such-category"))
        assertTrue(TaskCategory.entries.all { c -> c.navActions.all { it.emoji.isNotBlank() && it.defaultMessage.isNotBlank() } })
    }

    @Test
    fun feedDtosMapToDomainWithFallbacks() {
        val post = json.decodeFromString<SocialPostApiDto>("""{"id":"p1","postType":"news","createdAt":"2026-01-01"}""").toDomain()
        assertEquals(SocialPostType.NEWS, post.postType)
        val event = json.decodeFromString<SocialEventApiDto>(
            """{"id":"e1","title":"Run","locationAddress":"Sector 18","participationType":"CLOSED","status":"LIVE_NOW?"}""").toDomain()
        assertEquals("Sector 18", event.locationAddress)
        assertEquals(ParticipationType.CLOSED, event.participationType)
        // An unknown status string falls back to SCHEDULED, while the lowercase news above still
        // maps to NEWS.
        assertEquals(EventStatus.SCHEDULED, event.status)
        val items: List<SocialFeedItem> = listOf(post, event)
        assertEquals(listOf("p1", "e1"), items.map { it.id })
        val tx = json.decodeFromString<Transaction>("""{"id":"x","taskTitle":"t","amount":5.0,"type":"REFUND"}""")
        // A transaction with no status decodes as COMPLETED.
        assertEquals(TransactionStatus.COMPLETED, tx.status)
    }
}
