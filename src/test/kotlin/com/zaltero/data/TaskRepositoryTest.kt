/*
 * Checks the task repository against the backend, with a requester and a helper taking turns
 * through signIn so that each call carries that user's session. Tests post a task as one user,
 * then build a fresh repository as the other, load nearby tasks into its cache and act on the
 * task. Results are checked both in what the calls return and in the TaskEvents the repository
 * emits. The server answers some actions in the background, so eventually polls for the events or
 * the server state before the next step relies on them.
 */
package com.zaltero.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.ChatRepository
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.data.service.TaskEvent
import com.zaltero.data.service.TaskUpdateService
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.NotificationType
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Collections

@RunWith(AndroidJUnit4::class)
class TaskRepositoryTest : BackendTest() {
    private val sector18 = Location(name = "Sector 18 Market", address = "Sector 18, Noida", latitude = 28.5708, longitude = 77.3271)

    private fun errand(requester: User, amount: Double = 200.0) = Task(
        id = "local_1", title = "Buy groceries", description = "Milk and bread", category = TaskCategory.GROCERY_SHOPPING,
        requester = requester, pickupLocation = sector18, paymentAmount = amount,
    )

    /** A repository with its own event bus, and the events it has emitted so far. */
    private fun repoWithEvents(): Pair<TaskRepository, List<TaskEvent>> {
        val bus = TaskUpdateService()
        val events = Collections.synchronizedList(mutableListOf<TaskEvent>())
        // Starting undispatched runs the collector on this thread up to its first suspension
        // inside collect, so it is subscribed before the repository exists and catches its first
        // events. The synchronized list is needed because the collector appends on a Default
        // thread while the test reads from its own.
        CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) { bus.events.collect { events += it } }
        return TaskRepository(bus) to events
    }

    @Test
    fun postedTaskIsFoundNearbyWithTheServersDistanceAndEarnings() = runBlocking {
        val asha = signIn("+919800000001", "Asha")
        val posted = TaskRepository(TaskUpdateService()).postTask(errand(asha)).getOrThrow()
        // The errand's local id is replaced by one the server assigns.
        assertTrue(posted.id.startsWith("task_"))

        signIn("+919800000002", "Ravi")
        val nearby = TaskRepository(TaskUpdateService()).refreshNearbyTasks(latitude = 28.5677, longitude = 77.3211, radiusKm = 5.0).getOrThrow()
        val found = nearby.single { it.id == posted.id }
        // The distance comes from the server: the task's point and the search point are about 0.68
        // km apart. Of the 200 paid, 180 is the helper's share, so 20, a tenth, is kept.
        assertEquals(0.68, found.distanceKm, 0.02)
        assertEquals(180.0, found.helperEarnings, 0.001)
        assertEquals("Asha", found.requester.name)
        // A repository whose start-up refresh never runs: run at the default 50 km around the same
        // point, it would put the task in the cache that every refresh's answer keeps.
        val idle = CoroutineScope(Job().apply { cancel() })
        val farAway = TaskRepository(TaskUpdateService(), idle).refreshNearbyTasks(latitude = 28.4950, longitude = 77.0895, radiusKm = 5.0).getOrThrow()
        assertTrue(farAway.none { it.id == posted.id })
    }

    @Test
    fun statusChangeReachesServerChatEventsAndRequesterNotification() = runBlocking {
        val asha = signIn("+919800000001", "Asha")
        val requesterRepo = TaskRepository(TaskUpdateService())
        val task = requesterRepo.postTask(errand(asha)).getOrThrow()

        val ravi = signIn("+919800000002", "Ravi")
        val (helperRepo, events) = repoWithEvents()
        // Loads the task into the helper's repository before acceptTask acts on it.
        helperRepo.refreshNearbyTasks(sector18.latitude, sector18.longitude, 5.0)
        assertEquals(TaskStatus.ACCEPTED, helperRepo.acceptTask(task.id, ravi)?.status)
        // acceptTask returns at once. Waiting for a HelperAssigned event naming Ravi makes sure
        // the server took the acceptance before the next status step is sent.
        eventually("the server's acceptance") { events.any { it is TaskEvent.HelperAssigned && it.task.helper?.id == ravi.id } }
        helperRepo.updateTaskStatus(task.id, TaskStatus.HELPER_EN_ROUTE_TO_PICKUP)
        eventually("the server's status") {
            events.any { it is TaskEvent.StatusChanged && it.task.status == TaskStatus.HELPER_EN_ROUTE_TO_PICKUP && it.oldStatus == TaskStatus.ACCEPTED }
        }

        signIn("+919800000001", "Asha")
        // Emptied first so that single() below finds only the notification raised when the refresh
        // sees the new status.
        NotificationRepository.instance.clearAllNotifications()
        assertEquals(TaskStatus.HELPER_EN_ROUTE_TO_PICKUP, requesterRepo.refreshTaskById(task.id)?.status)
        val note = NotificationRepository.instance.notifications.value.single()
        assertEquals("🛵 Helper is on the way!", note.title)
        assertEquals(NotificationType.STATUS_UPDATE, note.type)
        assertEquals(task.id, note.taskId)
        val chat = ChatRepository.instance.fetchMessages(task.id)
        // The status step also leaves a chat message from the helper on the task.
        assertEquals("🛵 I'm heading to the pickup location now!", chat.single().messageText)
        assertEquals(ravi.id, chat.single().senderId)
    }

    @Test
    fun acceptedCounterOfferSetsThePriceLocallyAndOnTheServer() = runBlocking {
        val asha = signIn("+919800000001", "Asha")
        val requesterRepo = TaskRepository(TaskUpdateService())
        val task = requesterRepo.postTask(errand(asha, amount = 200.0)).getOrThrow()

        val ravi = signIn("+919800000002", "Ravi")
        val (helperRepo, events) = repoWithEvents()
        helperRepo.refreshNearbyTasks(sector18.latitude, sector18.longitude, 5.0)
        helperRepo.submitCounterOffer(task.id, ravi, 260.0, "Heavy bags")
        // Any StatusChanged event is taken as the sign that the offer has reached the server.
        eventually("the offer sent") { events.any { it is TaskEvent.StatusChanged } }

        signIn("+919800000001", "Asha")
        requesterRepo.refreshTaskById(task.id)
        val offer = requesterRepo.getCounterOffers(task.id).single()
        assertEquals(ravi.id, offer.helperId)
        // Fee and earnings follow the agreed price: 10% of 260 is 26, leaving 234 for the helper.
        val agreed = requesterRepo.acceptCounterOffer(task.id, offer.id)!!
        assertEquals(TaskStatus.ACCEPTED, agreed.status)
        assertEquals(260.0, agreed.paymentAmount, 0.001)
        assertEquals(26.0, agreed.platformFee, 0.001)
        assertEquals(234.0, agreed.helperEarnings, 0.001)
        eventually("the server's assignment") {
            requesterRepo.refreshTaskById(task.id)?.let { it.helper?.id == ravi.id && it.paymentAmount == 260.0 } == true
        }
    }

    @Test
    fun helperDropOrStepThatTheServerRefusesLeavesTheTaskAccepted() = runBlocking {
        val asha = signIn("+919800000001", "Asha")
        val task = TaskRepository(TaskUpdateService()).postTask(errand(asha)).getOrThrow()
        val ravi = signIn("+919800000002", "Ravi")
        val (helperRepo, events) = repoWithEvents()
        helperRepo.refreshNearbyTasks(sector18.latitude, sector18.longitude, 5.0)
        helperRepo.acceptTask(task.id, ravi)
        eventually("the server's acceptance") { events.any { it is TaskEvent.HelperAssigned && it.task.helper?.id == ravi.id } }
        // Removing the helpers directly in the server store makes the server refuse the helper's
        // drop and next step, while the helper's cached task still says ACCEPTED.
        server.store.tasks.getValue(task.id).helpers.clear()

        assertNull(helperRepo.cancelTaskByHelper(task.id, "Too far"))
        assertEquals(TaskStatus.ACCEPTED, helperRepo.tasks.value.single { it.id == task.id }.status)
        // The step shows at once in the returned task. Only when the server refuses is the local
        // status put back to ACCEPTED.
        assertEquals(TaskStatus.HELPER_EN_ROUTE_TO_PICKUP, helperRepo.updateTaskStatus(task.id, TaskStatus.HELPER_EN_ROUTE_TO_PICKUP)?.status)
        eventually("the refused step taken back") { helperRepo.tasks.value.single { it.id == task.id }.status == TaskStatus.ACCEPTED }
    }

    @Test
    fun serverRefusalsComeBackAsTheirMessages() = runBlocking {
        val asha = signIn("+919800000001", "Asha")
        AuthRepository.instance.logout()
        val repo = TaskRepository(TaskUpdateService())
        // A call made without a session fails with the server's own message rather than a generic
        // one.
        assertEquals("Sign in required: missing bearer token", repo.postTask(errand(asha)).exceptionOrNull()?.message)
        signIn("+919800000001", "Asha")
        assertEquals("paymentAmount must be between 0 and 1000000", repo.postTask(errand(asha, amount = -5.0)).exceptionOrNull()?.message)
        // Neither refused post leaves a task in the repository's cache.
        assertTrue(repo.tasks.value.isEmpty())
    }
}
