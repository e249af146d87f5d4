package com.zaltero.data.repository

import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.extractCleanErrorMessage
import com.zaltero.data.remote.dto.TaskResponseDto
import com.zaltero.data.service.TaskEvent
import com.zaltero.data.service.TaskUpdateService
import com.zaltero.domain.model.CounterOffer
import com.zaltero.domain.model.Location
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.TaskUrgency
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import java.util.concurrent.ConcurrentHashMap

/**
 * Both constructor parameters have defaults, so the shared instance uses
 * TaskUpdateService.instance and a new scope on Dispatchers.Default. Every background sync and
 * event emission launched below runs in this scope, which means they outlive the caller and are
 * not awaited by the public methods that start them.
 */
class TaskRepository(
    internal val updateService: TaskUpdateService = TaskUpdateService.instance,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) {

    companion object {
        /**
         * Built on first access; because the init block runs then, the first read of instance also
         * starts a nearby-tasks fetch.
         */
        val instance: TaskRepository by lazy { TaskRepository() }
        /**
         * The property instance already gets a JVM getter named getInstance, so this function
         * needs a different JVM name to avoid a signature clash while still offering Kotlin
         * callers getInstance().
         */
        @JvmName("sharedInstance") fun getInstance(): TaskRepository = instance
    }

    internal var lastKnownLat: Double? = null
    internal var lastKnownLng: Double? = null

    /**
     * The single list observed by the UI; internal so the extension functions can write it. Every
     * writer here assigns a new list instead of mutating the old one, which matters because a
     * StateFlow emits only when the new value is not equal to the current one.
     */
    internal val _tasks = MutableStateFlow<List<Task>>(emptyList())

    val tasks: StateFlow<List<Task>> = _tasks.asStateFlow()
    /**
     * Returns the same flow as tasks; the explicit JVM name keeps it from clashing with the getter
     * generated for the tasks property.
     */
    @JvmName("tasksFlow") fun getTasks(): StateFlow<List<Task>> = tasks

    // Map to track counter offers cached per session
    internal val counterOffersMap: MutableMap<String, MutableList<CounterOffer>> = ConcurrentHashMap()
    internal val volunteerMap = mutableMapOf<String, Boolean>()
    internal val knownTaskIds = mutableSetOf<String>()

    // In-memory IDs of tasks created locally on this device
    internal val locallyCreatedTaskIds = mutableSetOf<String>()
    internal var isFirstNearbyFetch = true

    internal val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * Constructing the repository starts a nearby fetch with default arguments at once; the
     * returned Result is discarded, so a failure here only shows through whatever the body logs or
     * stores.
     */
    init {
        scope.launch {
            refreshNearbyTasks()
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // COUNTER OFFERS — per-session storage
    // ────────────────────────────────────────────────────────────────────────────

    fun getCounterOffers(taskId: String): List<CounterOffer> =
        counterOffersMap[taskId]?.toList() ?: emptyList()

    /**
     * Searches only the list already held, never the backend, and returns null for an unknown id.
     * A counterOffersMap entry replaces the task's offers even when that cached list is empty, and
     * any volunteerMap entry replaces the task's volunteer flag; the stored task itself is not
     * changed.
     */
    fun getTaskById(taskId: String): Task? {
        val baseTask = _tasks.value.find { it.id == taskId } ?: return null
        val offers = counterOffersMap[taskId]?.toList() ?: baseTask.counterOffers
        val isVol = volunteerMap[taskId]
        return baseTask.copy(
            isCommunityVolunteer = if (isVol != null) isVol else baseTask.isCommunityVolunteer,
            counterOffers = offers
        )
    }

    // ────────────────────────────────────────────────────────────────────────────
    // CLIENT-SIDE FILTERING ENGINE
    // ────────────────────────────────────────────────────────────────────────────

    fun filterTasks(filter: TaskFilter): List<Task> {
        // Checks run in order and the first failing one rejects the task. A null category or
        // urgency means no restriction on that field, but distance and payout are compared on
        // every task, so maxDistanceKm and minPayout always narrow the result; for example a task
        // 3.2 km away is dropped when maxDistanceKm is 3.0, and one paying 80 is dropped when
        // minPayout is 100.
        val filtered = _tasks.value.filter { task ->
            // 1. By Category
            if (filter.category != null && task.category != filter.category) return@filter false

            // 2. By Urgency
            if (filter.urgency != null && task.urgency != filter.urgency) return@filter false

            // 3. By Distance
            if (task.distanceKm > filter.maxDistanceKm) return@filter false

            // 4. By Payout
            if (task.paymentAmount < filter.minPayout) return@filter false

            // 5. By Search Text
            if (filter.searchQuery.isNotBlank()) {
                // Search is a case-insensitive substring match on title, description and both
                // addresses, and any one match keeps the task. A task with no pickup or
                // destination cannot match on that field; for the query "milk" a task titled "Buy
                // Milk" passes even if nothing else mentions milk.
                val matchesTitle = task.title.contains(filter.searchQuery, ignoreCase = true)
                val matchesDesc = task.description.contains(filter.searchQuery, ignoreCase = true)
                val matchesPickup = task.pickupLocation?.address?.contains(filter.searchQuery, ignoreCase = true) ?: false
                val matchesDest = task.destinationLocation?.address?.contains(filter.searchQuery, ignoreCase = true) ?: false
                if (!matchesTitle && !matchesDesc && !matchesPickup && !matchesDest) {
                    return@filter false
                }
            }
            true
        }

        // Sorting works on the filtered copy, so _tasks keeps its own order. RECOMMENDED puts
        // urgency values declared earlier in TaskUrgency first; sortedBy and sortedByDescending
        // are stable, so tasks with equal keys keep the order they have in _tasks.
        return when (filter.sortBy) {
            TaskSortOption.RECOMMENDED -> filtered.sortedBy { it.urgency.ordinal }
            TaskSortOption.CLOSEST -> filtered.sortedBy { it.distanceKm }
            TaskSortOption.HIGHEST_PAYING -> filtered.sortedByDescending { it.paymentAmount }
            TaskSortOption.NEWEST -> filtered.sortedByDescending { it.createdAt }
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // POST NEW TASK (Links to real Backend)
    // ────────────────────────────────────────────────────────────────────────────

    /**
     * Creates the task on the backend ([postTaskBody]); a failure comes back as Result.failure.
     */
    suspend fun postTask(task: Task): Result<Task> = withContext(Dispatchers.Default) {
        // Moves the work onto Dispatchers.Default; the caller suspends until postTaskBody returns
        // its Result.
        postTaskBody(task)
    }

    // ────────────────────────────────────────────────────────────────────────────
    // REFRESH NEARBY TASKS (Real Backend List)
    // ────────────────────────────────────────────────────────────────────────────

    /**
     * Nearby feed around the given point, or the last one searched ([refreshNearbyTasksBody]).
     */
    suspend fun refreshNearbyTasks(
        latitude: Double? = null,
        longitude: Double? = null,
        radiusKm: Double = 50.0,
        category: TaskCategory? = null,
    ): Result<List<Task>> = withContext(Dispatchers.Default) {
        // With no arguments this searches a 50 km radius with no category filter; null coordinates
        // are passed through unchanged for refreshNearbyTasksBody to resolve.
        refreshNearbyTasksBody(latitude, longitude, radiusKm, category)
    }

    // ────────────────────────────────────────────────────────────────────────────
    // REFRESH USER's TASKS (Fallback/Real active tasks)
    // ────────────────────────────────────────────────────────────────────────────

    suspend fun refreshMyTasks(): Result<List<Task>> = withContext(Dispatchers.Default) {
        // The requester query and then the helper query run one after the other. A non-successful
        // response empties only that role's part while the other still merges, but if anything
        // throws, the catch logs it and returns the current list as a success, so callers cannot
        // tell a network error from an unchanged refresh.
        try {
            // A blank or missing token sends no Authorization value at all; this method reads the
            // token from AuthRepository, whereas proceedWithCurrentHelpers reads it from
            // SessionManager.
            val jwt = AuthRepository.instance.jwtToken
            val bearerToken = if (!jwt.isNullOrBlank()) "Bearer $jwt" else null
            // Snapshot taken before the requests, used to carry local offers and volunteer flags
            // over to the freshly mapped tasks.
            val currentTasksMap = _tasks.value.associateBy { it.id }
            val user = AuthRepository.instance.currentUser.value

            // Fetch tasks where user is either requester OR helper
            val requesterResponse = ApiClient.taskApiService.getMyTasks(role = "REQUESTER", bearerToken)
            val helperResponse = ApiClient.taskApiService.getMyTasks(role = "HELPER", bearerToken)

            val requesterTasks = if (requesterResponse.isSuccessful && requesterResponse.body() != null) {
                requesterResponse.body()!!.map { dto ->
                    val localTask = currentTasksMap[dto.id]
                    val toDomainTask = dto.toDomain(user)
                    
                    // Sync from backend response for instant display (DB is source-of-truth).
                    val dynamicOffers = if (dto.status == "POSTED" || dto.status == "MATCHING") {
                        // Offers are kept only while the server status is POSTED or MATCHING. When
                        // the server sent offers they become the cached list; otherwise the cached
                        // list, then the snapshot's list, are used, each only if non-empty, so an
                        // empty server list never wipes offers held locally.
                        if (toDomainTask.counterOffers.isNotEmpty()) {
                            counterOffersMap[dto.id] = toDomainTask.counterOffers.toMutableList()
                            toDomainTask.counterOffers
                        } else {
                            counterOffersMap[dto.id]?.toList()?.takeIf { it.isNotEmpty() }
                                ?: localTask?.counterOffers?.takeIf { it.isNotEmpty() }
                                ?: emptyList()
                        }
                    } else emptyList()

                    toDomainTask.copy(
                        counterOffers = dynamicOffers,
                        isCommunityVolunteer = volunteerMap[dto.id] ?: localTask?.isCommunityVolunteer ?: toDomainTask.isCommunityVolunteer
                    )
                }
            } else emptyList()

            // Mapped exactly like the requester list above; a task listed under both roles is
            // resolved by distinctBy below.
            val helperTasks = if (helperResponse.isSuccessful && helperResponse.body() != null) {
                helperResponse.body()!!.map { dto ->
                    val localTask = currentTasksMap[dto.id]
                    val toDomainTask = dto.toDomain(user)
                    
                    // Sync from backend response for instant display (DB is source-of-truth).
                    val dynamicOffers = if (dto.status == "POSTED" || dto.status == "MATCHING") {
                        if (toDomainTask.counterOffers.isNotEmpty()) {
                            counterOffersMap[dto.id] = toDomainTask.counterOffers.toMutableList()
                            toDomainTask.counterOffers
                        } else {
                            counterOffersMap[dto.id]?.toList()?.takeIf { it.isNotEmpty() }
                                ?: localTask?.counterOffers?.takeIf { it.isNotEmpty() }
                                ?: emptyList()
                        }
                    } else emptyList()

                    toDomainTask.copy(
                        counterOffers = dynamicOffers,
                        isCommunityVolunteer = volunteerMap[dto.id] ?: localTask?.isCommunityVolunteer ?: toDomainTask.isCommunityVolunteer
                    )
                }
            } else emptyList()

            // Requester entries come first, so when the same id appears under both roles the
            // requester-side copy is the one kept.
            val uniqueList = (requesterTasks + helperTasks).distinctBy { it.id }
            val uniqueIds = uniqueList.map { it.id }.toSet()

            // Tasks held locally but returned by neither query, such as ones added by
            // createTaskLocal or other refreshes, are kept, and the whole list is ordered newest
            // first. For example held [A, B] with fetched [B', C] gives B', C and A, sorted by
            // createdAt.
            val finalTasksList = (uniqueList + _tasks.value.filter { !uniqueIds.contains(it.id) }).sortedByDescending { it.createdAt }

            // Equal lists are not reassigned; StateFlow would ignore an equal value anyway, so
            // this only skips a needless write.
            if (_tasks.value != finalTasksList) {
                _tasks.value = finalTasksList
            }
            Result.success(finalTasksList)
        } catch (e: Exception) {
            println("TaskRepository: Error refreshing user tasks: ${e.message}")
            Result.success(_tasks.value)
        }
    }

    /**
     * Inserts or replaces by id with no backend call and keeps the list newest first. The
     * TaskCreated event is emitted in a launched coroutine, so listeners may receive it after this
     * method has returned.
     */
    fun createTaskLocal(task: Task): Task {
        val currentList = _tasks.value.filter { it.id != task.id }
        _tasks.value = (currentList + task).sortedByDescending { it.createdAt }
        scope.launch {
            updateService.emit(TaskEvent.TaskCreated(task))
        }
        return task
    }

    /**
     * Fetches one task, merges cached offers and volunteer flags as refreshMyTasks does, compares
     * the result with the copy held before the request to detect a helper drop or a status change,
     * raises notifications and events for that change, then stores the new copy. On an error
     * response or an exception it returns the copy held before the request, or whatever
     * getTaskById finds now.
     */
    suspend fun refreshTaskById(taskId: String): Task? = withContext(Dispatchers.Default) {
        // Captured before the network call so the comparison is against the state the user last
        // saw, not anything written while the request was in flight.
        val oldTask = _tasks.value.find { it.id == taskId }
        try {
            val jwt = AuthRepository.instance.jwtToken
            val bearerToken = if (!jwt.isNullOrBlank()) "Bearer $jwt" else null
            val response = ApiClient.taskApiService.getTaskById(taskId, bearerToken)
            if (response.isSuccessful && response.body() != null) {
                val user = AuthRepository.instance.currentUser.value
                val dto = requireNotNull(response.body())
                var newTask = dto.toDomain(user)
                
                // Sync from backend response for instant display (DB is source-of-truth)
                val dynamicOffers = if (dto.status == "POSTED" || dto.status == "MATCHING") {
                    if (newTask.counterOffers.isNotEmpty()) {
                        counterOffersMap[taskId] = newTask.counterOffers.toMutableList()
                        newTask.counterOffers
                    } else {
                        counterOffersMap[taskId]?.toList()?.takeIf { it.isNotEmpty() }
                            ?: oldTask?.counterOffers?.takeIf { it.isNotEmpty() }
                            ?: emptyList()
                    }
                } else emptyList()

                newTask = newTask.copy(
                    counterOffers = dynamicOffers,
                    isCommunityVolunteer = volunteerMap[taskId] ?: oldTask?.isCommunityVolunteer ?: newTask.isCommunityVolunteer
                )

            // Identity is matched on id or phone, so a user record with a different id but the
            // same phone still counts as the requester.
            val isCurrentUserRequester = if (user != null) {
                newTask.requester.id == user.id || newTask.requester.phone == user.phone
            } else false

            // The helper test also looks at the old copy, so a helper whom this update removes
            // from the task still gets helper-side notices such as a cancellation.
            val isCurrentUserHelper = if (user != null) {
                newTask.helper?.id == user.id || newTask.helper?.phone == user.phone ||
                newTask.assignedHelpers.any { it.id == user.id || it.phone == user.phone } ||
                // Also count the user as helper if they were assigned on the previous copy of the task
                oldTask?.helper?.id == user.id ||
                oldTask?.assignedHelpers?.any { it.id == user.id } == true
            } else false

                // A drop needs an old copy that had a helper, was ACCEPTED or had assigned
                // helpers, and a new copy that either has no helper while POSTED or MATCHING, or
                // has fewer assigned helpers. Example: old ACCEPTED with two helpers, new MATCHING
                // with one helper still set, counts as a drop through the size rule.
                val droppedByHelper = oldTask != null &&
                    (oldTask.helper != null || oldTask.status == TaskStatus.ACCEPTED || oldTask.assignedHelpers.isNotEmpty()) &&
                    ((newTask.helper == null && (newTask.status == TaskStatus.POSTED || newTask.status == TaskStatus.MATCHING)) ||
                            newTask.assignedHelpers.size < oldTask.assignedHelpers.size)

                // A drop takes precedence: when one is detected, none of the per-status
                // notifications or events below are raised, even if the status also changed.
                if (droppedByHelper) {
                    if (isCurrentUserRequester) {
                        // The name comes from the old copy because the new one may no longer name
                        // a helper.
                        val helperName = oldTask.helper?.name ?: "Your helper"
                        com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                            title = "⚠️ Helper Dropped Errand",
                            message = "$helperName had to drop '${newTask.title}'. Your errand is now reopened for other nearby neighbors to help!",
                            type = com.zaltero.domain.model.NotificationType.SAFETY_ALERT,
                            relatedTaskId = newTask.id
                        )
                    }
                    // HelperDropped is emitted before StatusChanged from one coroutine, and both
                    // go out even when the status itself did not change.
                    scope.launch {
                        updateService.emit(TaskEvent.HelperDropped(newTask))
                        // This event carries the status the task actually has after the drop.
                        updateService.emit(TaskEvent.StatusChanged(newTask, oldTask.status, newTask.status))
                    }
                } else if (oldTask != null && oldTask.status != newTask.status) {
                    // Emit the appropriate event based on new status
                    when {
                        // The requester branch wins: if the current user matches both roles, only
                        // requester notices are raised. Statuses not listed in either branch raise
                        // no notice, though an event is still emitted below.
                        isCurrentUserRequester -> {
                            // Requester notifications
                            val helperName = newTask.helper?.name ?: "Helper"
                            when (newTask.status) {
                                TaskStatus.ACCEPTED -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "🤝 Helper Matched!",
                                        message = "${newTask.helper?.name ?: "A neighbor"} accepted your errand '${newTask.title}'",
                                        type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "🛵 Helper is on the way!",
                                        message = "$helperName is heading to pickup for '${newTask.title}'",
                                        type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                TaskStatus.ARRIVED_AT_PICKUP -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "📍 Helper arrived at pickup",
                                        message = "$helperName has arrived at the pickup location",
                                        type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                TaskStatus.PICKED_UP -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "🛍️ Item picked up",
                                        message = "$helperName picked up your item and is delivering to destination",
                                        type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                TaskStatus.IN_TRANSIT -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "🚗 In transit",
                                        message = "$helperName is heading to your destination",
                                        type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                TaskStatus.ARRIVED_AT_DESTINATION -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "🏠 Helper arrived",
                                        message = "$helperName has arrived at your address",
                                        type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                TaskStatus.COMPLETED_BY_HELPER -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "🎉 Errand Completed!",
                                        message = "$helperName finished '${newTask.title}'. Please confirm to release payment.",
                                        type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                else -> {}
                            }
                        }
                        isCurrentUserHelper -> {
                            // Helper notifications
                            when (newTask.status) {
                                // Both statuses share one message. The credited figure is
                                // helperEarnings cut to a whole number, so 449.99 shows as 449.
                                TaskStatus.CONFIRMED_BY_REQUESTER, TaskStatus.PAYMENT_RELEASED -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "✅ Payment Released!",
                                        message = "${newTask.requester.name} confirmed completion of '${newTask.title}'. ₹${newTask.helperEarnings.toInt()} credited to your wallet!",
                                        type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                TaskStatus.CANCELLED -> {
                                    com.zaltero.data.repository.NotificationRepository.instance.addNotification(
                                        title = "❌ Errand Cancelled",
                                        message = "${newTask.requester.name} cancelled '${newTask.title}'",
                                        type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                                        relatedTaskId = newTask.id
                                    )
                                }
                                else -> {}
                            }
                        }
                    }

                    // Exactly one branch emits: PAYMENT_RELEASED gives PaymentReleased then
                    // ReviewPrompted, a move into ACCEPTED gives HelperAssigned, and any other
                    // change gives StatusChanged. These events go out whatever the user's role,
                    // while the notices above depend on it.
                    scope.launch {
                        when {
                            newTask.status == TaskStatus.PAYMENT_RELEASED -> {
                                updateService.emit(TaskEvent.PaymentReleased(newTask))
                                updateService.emit(TaskEvent.ReviewPrompted(newTask))
                            }

                            newTask.status == TaskStatus.ACCEPTED && oldTask.status != TaskStatus.ACCEPTED -> {
                                updateService.emit(TaskEvent.HelperAssigned(newTask))
                            }

                            else -> {
                                updateService.emit(TaskEvent.StatusChanged(newTask, oldTask.status, newTask.status))
                            }
                        }
                    }
                }

                // The list is rewritten only when the merged copy differs from the held one; a
                // task not held before is appended and then placed by createdAt.
                if (oldTask != newTask) {
                    val updated = _tasks.value.filter { it.id != taskId } + newTask
                    val finalList = updated.sortedByDescending { it.createdAt }
                    if (_tasks.value != finalList) {
                        _tasks.value = finalList
                    }
                }
                return@withContext newTask
            }
        } catch (e: Exception) {
            println("TaskRepository: Error refreshing task $taskId: ${e.message}")
        }
        return@withContext oldTask ?: getTaskById(taskId)
    }

    // ────────────────────────────────────────────────────────────────────────────
    // ACCEPT TASK (Claim task for helpers)
    // ────────────────────────────────────────────────────────────────────────────

    fun acceptTask(taskId: String, helper: User): Task? {
        // Updates the list first, then sends the backend call in the background; a successful
        // reply replaces the local copy.
        val updatedList = _tasks.value.toMutableList()
        val idx = updatedList.indexOfFirst { it.id == taskId }
        return if (idx != -1) {
            // Returns null, changing and sending nothing, both for an id not in the list and for a
            // helper who matches the requester by id or phone.
            val oldTask = updatedList[idx]

            // Prevent poster from accepting their own errands — strict ID and Phone matching
            if (oldTask.requester.id == helper.id || oldTask.requester.phone == helper.phone) {
                println("TaskRepository: Requester ${helper.id} attempted to accept their own task $taskId")
                return null
            }

            // Dedup: helper might already be in assignedHelpers
            val newHelpers = oldTask.assignedHelpers.toMutableList()
            // Dedup is on id or phone; an already listed helper leaves the list unchanged, but the
            // status is still recomputed and the claim is still sent.
            if (newHelpers.none { it.id == helper.id || it.phone == helper.phone }) {
                newHelpers.add(helper)
            }

            // ACCEPTED once the team is full, else MATCHING. Example: helpersNeeded 3 with two
            // assigned, this helper makes three, so ACCEPTED; with helpersNeeded 0 or 1 the first
            // accept already meets the count.
            val newStatus = if (newHelpers.size >= oldTask.helpersNeeded) TaskStatus.ACCEPTED else TaskStatus.MATCHING

            // The first helper ever assigned stays the primary helper; later ones only join
            // assignedHelpers.
            val updatedTask = oldTask.copy(
                status = newStatus,
                helper = oldTask.helper ?: helper,
                assignedHelpers = newHelpers
            )
            updatedList[idx] = updatedTask
            _tasks.value = updatedList

            // Sync with the backend; its copy then replaces the local one
            scope.launch(Dispatchers.Default) {
                // The two-argument acceptTask gets the copy from before this change, runs on
                // Dispatchers.Default and is not awaited, so the returned task is the local
                // result, not the server's.
                acceptTask(taskId, oldTask)
            }
            updatedTask
        } else null
    }

    // ────────────────────────────────────────────────────────────────────────────
    // SUBMIT COUNTER OFFER (Helper side)
    // Adds the offer locally, then sends it to the backend and the task chat
    // ────────────────────────────────────────────────────────────────────────────

    fun submitCounterOffer(
        taskId: String,
        helper: User,
        counterAmount: Double,
        note: String = "",
    ): Task? {
        // The id is "co_" followed by the current epoch milliseconds, and createdAt comes from a
        // second clock read.
        val offer = CounterOffer(
            id = "co_${Clock.System.now().toEpochMilliseconds()}",
            helperId = helper.id,
            helperName = helper.name,
            helperAvatar = helper.profilePhotoUrl,
            helperRating = helper.rating,
            offeredAmount = counterAmount,
            message = note.trim(),
            createdAt = Clock.System.now().toEpochMilliseconds(),
        )

        // Add to local map immediately so helper sees their offer
        val offers = counterOffersMap.getOrPut(taskId) { mutableListOf() }
        // Newest offer first. The cached list is changed in place, so the offer stays cached even
        // when the task is not found and null is returned below.
        offers.add(0, offer)

        val currentList = _tasks.value.toMutableList()
        val idx = currentList.indexOfFirst { it.id == taskId }
        // getTaskById reads the same list, so a task absent here is normally absent there too.
        val oldTask = if (idx != -1) currentList[idx] else getTaskById(taskId)
        if (oldTask == null) return null

        // The task gets a snapshot of the whole cached list, so offers from other helpers stay
        // visible next to the new one.
        val updatedTask = oldTask.copy(counterOffers = offers.toList())
        if (idx != -1) currentList[idx] = updatedTask else currentList.add(0, updatedTask)
        _tasks.value = currentList

        // Notify requester
        NotificationRepository.instance.addNotification(
            title = "💬 Counter Offer Received!",
            message = "${helper.name} offered ₹${counterAmount.toInt()} for '${updatedTask.title}'" +
                    if (note.isNotBlank()) ": \"$note\"" else "",
            type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
            relatedTaskId = taskId
        )

        // The notification above is raised before the server has seen the offer;
        // handleCounterOffer then syncs it, posts it to the chat and emits the event.
        scope.launch {
            handleCounterOffer(taskId, counterAmount, note, helper, updatedTask)
        }

        return updatedTask
    }

    // ────────────────────────────────────────────────────────────────────────────
    // ACCEPT COUNTER OFFER (Requester side)
    // ────────────────────────────────────────────────────────────────────────

    fun acceptCounterOffer(
        taskId: String,
        counterOfferId: String,
    ): Task? {
        // Find in current session map first
        val offers = counterOffersMap[taskId]?.toList() ?: _tasks.value.find { it.id == taskId }?.counterOffers ?: emptyList()
        // Offers come from the cache when an entry exists, else from the held task; an unknown
        // offer id returns null with nothing changed.
        val offer = offers.find { it.id == counterOfferId }
        if (offer == null) {
            return null
        }
        // Only id, name, photo and rating are known from the offer, so the helper record has an
        // empty phone.
        val helperUser = User(
            id = offer.helperId,
            name = offer.helperName,
            phone = "",
            profilePhotoUrl = offer.helperAvatar,
            rating = offer.helperRating
        )
        // The accepted offer leaves the cache before the task lookup, so it is removed even if
        // that lookup then returns null.
        val updatedOffers = offers.filter { it.id != counterOfferId }
        counterOffersMap[taskId] = updatedOffers.toMutableList()

        val currentList = _tasks.value.toMutableList()
        val idx = currentList.indexOfFirst { it.id == taskId }
        // The elvis binds only to getTaskById, so a task found in the list is used directly and
        // null is returned only when neither lookup finds it.
        val oldTask = if (idx != -1) currentList[idx] else getTaskById(taskId) ?: return null

        val updatedHelpers = oldTask.assignedHelpers.toMutableList()
        // Dedup here is by id only, since the helper built above has no phone.
        if (updatedHelpers.none { it.id == helperUser.id }) {
            updatedHelpers.add(helperUser)
        }
        val newStatus = if (updatedHelpers.size >= oldTask.helpersNeeded) TaskStatus.ACCEPTED else TaskStatus.MATCHING

        val perHelperAmount = oldTask.perHelperAmount
        // Single-helper tasks take the offered amount as the new total. Multi-helper tasks add
        // only what the offer exceeds perHelperAmount by, so a lower offer leaves the total
        // unchanged. Example: total 600, perHelperAmount 200, offer 250 gives 650; an offer of 180
        // keeps 600.
        val agreedPaymentAmount = if (oldTask.isMultiHelper) {
            val priceDifference = offer.offeredAmount - perHelperAmount
            val adjustedDiff = priceDifference.coerceAtLeast(0.0)
            oldTask.paymentAmount + adjustedDiff
        } else {
            offer.offeredAmount
        }

        // Fees are recomputed as 10% and 90% of the agreed total, so 650 splits into 65 and 585.
        val updatedTask = oldTask.copy(
            status = newStatus,
            helper = oldTask.helper ?: helperUser,
            assignedHelpers = updatedHelpers,
            paymentAmount = agreedPaymentAmount,
            platformFee = agreedPaymentAmount * 0.10,
            helperEarnings = agreedPaymentAmount * 0.90,
            counterOffers = updatedOffers
        )
        if (idx != -1) currentList[idx] = updatedTask else currentList.add(0, updatedTask)
        _tasks.value = currentList

        // The message quotes the offered amount rather than the new total; for multi-helper tasks
        // the spot number is the new assigned count.
        NotificationRepository.instance.addNotification(
            title = "Counter Offer Agreed! 🎉",
            message = "You agreed to ₹${offer.offeredAmount.toInt()} with ${offer.helperName}" +
                    if (oldTask.isMultiHelper) " (Spot #${updatedHelpers.size} of ${oldTask.helpersNeeded})." else ".",
            type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
            relatedTaskId = taskId
        )

        // Notify backend
        scope.launch {
            // The four-argument acceptCounterOffer receives the accepted offer and both the copy
            // before and after this change; it runs in the repository scope and is not awaited.
            withContext(Dispatchers.Default) {
                acceptCounterOffer(taskId, offer, oldTask, updatedTask)
            }
        }
        return updatedTask
    }

    // ────────────────────────────────────────────────────────────────────────────
    // REGISTER COUNTER OFFER ACCEPTED BY EVENT
    // ────────────────────────────────────────────────────────────────────────────
    fun registerCounterOfferAccepted(taskId: String, agreedAmount: Double?) {
        // Handles the event that an offer was accepted; the task's cached offers are cleared
        // first, even if the task is then not found or no longer open.
        counterOffersMap.remove(taskId)
        val currentList = _tasks.value.toMutableList()
        val idx = currentList.indexOfFirst { it.id == taskId }
        val oldTask = if (idx != -1) currentList[idx] else getTaskById(taskId) ?: return

        // Only POSTED or MATCHING tasks change, so once a task is ACCEPTED a repeated event has no
        // further effect beyond clearing the cache.
        if (oldTask.status == TaskStatus.POSTED || oldTask.status == TaskStatus.MATCHING) {
            val currentUser = AuthRepository.instance.currentUser.value
            val isCurrentUserRequester = currentUser != null && (currentUser.id == oldTask.requester.id || currentUser.phone == oldTask.requester.phone)
            
            // When the current user is the requester, or nobody is signed in, the existing helper
            // is kept and may be null; otherwise the current user is taken as the helper whose
            // offer was accepted.
            val resolvedHelper = if (isCurrentUserRequester || currentUser == null) {
                oldTask.helper
            } else {
                currentUser
            }
            
            // A null amount keeps the current payment, so 300 stays 300 and the fees become 30 and
            // 270.
            val effectiveAmount = agreedAmount ?: oldTask.paymentAmount

            val updatedTask = oldTask.copy(
                status = TaskStatus.ACCEPTED,
                helper = resolvedHelper,
                paymentAmount = effectiveAmount,
                platformFee = effectiveAmount * 0.10,
                helperEarnings = effectiveAmount * 0.90,
                counterOffers = emptyList()
            )

            if (idx != -1) currentList[idx] = updatedTask else currentList.add(0, updatedTask)
            _tasks.value = currentList

            // Only a user who is not the requester is notified here.
            if (!isCurrentUserRequester) {
                NotificationRepository.instance.addNotification(
                    title = "Counter Offer Accepted! 🎉",
                    message = "The requester accepted your offer for '${oldTask.title}'. You can start heading to pickup!",
                    type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
                    relatedTaskId = taskId
                )
            }

            // HelperAssigned is emitted before StatusChanged from one coroutine, in that order.
            scope.launch {
                updateService.emit(TaskEvent.HelperAssigned(updatedTask))
                updateService.emit(TaskEvent.StatusChanged(updatedTask, oldTask.status, TaskStatus.ACCEPTED))
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // ACCEPT TASK AS FREE VOLUNTEER (Helper side)
    // ────────────────────────────────────────────────────────────────────────────

    fun acceptTaskForFree(taskId: String, helper: User): Task? {
        val currentList = _tasks.value.toMutableList()
        val idx = currentList.indexOfFirst { it.id == taskId }
        // The held task is used if found, else getTaskById; when neither finds it, null is
        // returned before any cache is touched.
        val oldTask = if (idx != -1) currentList[idx] else getTaskById(taskId) ?: return null

        if (oldTask.requester.id == helper.id || oldTask.requester.phone == helper.phone) {
            println("TaskRepository: Requester ${helper.id} attempted to volunteer for their own task $taskId")
            return null
        }
        // Both caches change before the list, so later merges keep the task marked free and cached
        // offers no longer overlay it.
        volunteerMap[taskId] = true
        counterOffersMap.remove(taskId)

        val updatedHelpers = oldTask.assignedHelpers.toMutableList()
        if (updatedHelpers.none { it.id == helper.id || it.phone == helper.phone }) {
            updatedHelpers.add(helper)
        }
        val newStatus = if (updatedHelpers.size >= oldTask.helpersNeeded) TaskStatus.ACCEPTED else TaskStatus.MATCHING

        // All money fields are zeroed and offers cleared whether or not the team is full; the
        // status still follows the helpersNeeded count.
        val updatedTask = oldTask.copy(
            status = newStatus,
            helper = oldTask.helper ?: helper,
            assignedHelpers = updatedHelpers,
            paymentAmount = 0.0,
            platformFee = 0.0,
            helperEarnings = 0.0,
            isCommunityVolunteer = true,
            counterOffers = emptyList()
        )
        if (idx != -1) currentList[idx] = updatedTask else currentList.add(0, updatedTask)
        _tasks.value = currentList

        NotificationRepository.instance.addNotification(
            title = "❤️ Free Community Help Accepted!",
            message = "${helper.name} volunteered to do '${oldTask.title}' for FREE to help the neighborhood!",
            type = com.zaltero.domain.model.NotificationType.TASK_MATCHED,
            relatedTaskId = taskId
        )

        // Refund the escrowed payment to the requester's wallet
        if (oldTask.paymentAmount > 0) {
            // The refund uses the amount held before zeroing and runs only when that amount is
            // positive; a refund error is logged and does not stop the acceptance.
            try {
                PaymentRepository.instance.refundPayment(taskId, oldTask.title, oldTask.paymentAmount)
            } catch (e: Exception) {
                println("TaskRepository: Failed to refund local escrow: ${e.message}")
            }
        }

        scope.launch(Dispatchers.Default) {
            // The background call receives the old copy, the helper, the new copy and the chosen
            // status, and is not awaited.
            acceptTaskForFree(taskId, oldTask, helper, updatedTask, newStatus)
        }
        return updatedTask
    }

    // ────────────────────────────────────────────────────────────────────────────
    // PROCEED WITH CURRENT HELPERS (Requester side partial team lock)
    // ────────────────────────────────────────────────────────────────────────────

    suspend fun proceedWithCurrentHelpers(taskId: String): Task? {
        // Locks a partly filled team: the task becomes ACCEPTED with helpersNeeded shrunk to the
        // number already assigned and the payment cut in proportion. Unlike the other actions this
        // waits for the backend, and if the call fails or throws the old copy is put back and null
        // is returned.
        val currentList = _tasks.value.toMutableList()
        val idx = currentList.indexOfFirst { it.id == taskId }
        val oldTask = if (idx != -1) currentList[idx] else getTaskById(taskId) ?: return null

        // With nobody assigned there is nothing to lock, so null is returned with no change.
        if (oldTask.assignedHelpers.isEmpty()) return null

        // A helpersNeeded of zero or less counts as one, which keeps the division below from
        // dividing by zero.
        val requested = if (oldTask.helpersNeeded > 0) oldTask.helpersNeeded else 1
        val actualCount = oldTask.assignedHelpers.size
        // Example: payment 300, three needed, two assigned gives 300 / 3 * 2 = 200 kept, with
        // remainingRefund 100; the fees then follow the kept amount as 20 and 180.
        val refundAmount = (oldTask.paymentAmount / requested) * actualCount
        val remainingRefund = (oldTask.paymentAmount - refundAmount).coerceAtLeast(0.0)

        val updatedTask = oldTask.copy(
            status = TaskStatus.ACCEPTED,
            helpersNeeded = actualCount,
            paymentAmount = refundAmount,
            platformFee = refundAmount * 0.10,
            helperEarnings = refundAmount * 0.90
        )

        if (idx != -1) currentList[idx] = updatedTask else currentList.add(0, updatedTask)
        _tasks.value = currentList

        val synced = try {
            val repo = SessionManager.instance
            // The token here comes from SessionManager; a blank or missing one sends no
            // Authorization value.
            val jwt = repo.getJwtToken()
            val bearerToken = if (!jwt.isNullOrBlank()) "Bearer $jwt" else null
            ApiClient.taskApiService.proceedWithCurrentHelpers(taskId, bearerToken).isSuccessful
        } catch (e: Exception) {
            println("TaskRepository: Could not sync proceedWithCurrentHelpers to backend: ${e.message}")
            false
        }
        if (!synced) {
            // Only the entry with this id is put back, so other tasks changed during the call keep
            // their new state.
            _tasks.value = _tasks.value.map { if (it.id == taskId) oldTask else it }
            return null
        }

        // The notice is raised only after a successful sync, when some payment is left over and
        // the task is not free community help.
        if (remainingRefund > 0 && !oldTask.isCommunityVolunteer) {
            NotificationRepository.instance.addNotification(
                title = "Partial Team Locked ⚡",
                message = "Task '${oldTask.title}' locked with $actualCount helper(s). ₹${remainingRefund.toInt()} unused escrow has been refunded to your wallet.",
                type = com.zaltero.domain.model.NotificationType.STATUS_UPDATE,
                relatedTaskId = taskId
            )
        }

        // Emitted directly in this suspend function, so the caller resumes only after the emission
        // returns.
        updateService.emit(TaskEvent.StatusChanged(updatedTask, oldTask.status, TaskStatus.ACCEPTED))
        return updatedTask
    }

    // ────────────────────────────────────────────────────────────────────────────
    // REGISTER COUNTER OFFER RECEIVED BY EVENT (Requester side)
    // ────────────────────────────────────────────────────────────────────────────

    fun registerReceivedCounterOffer(taskId: String, offer: CounterOffer) {
        // The cache entry is created even if the task is not found, so an offer for an unknown
        // task is still held for later merges.
        val offers = counterOffersMap.getOrPut(taskId) { mutableListOf() }
        // Guard against duplicates (same helper, same amount — prevents double-add if already locally submitted)
        val isDuplicate = offers.any { it.id == offer.id || (it.helperId == offer.helperId && it.offeredAmount == offer.offeredAmount) }
        // A helper offering a different amount is added as a separate offer; that helper's earlier
        // offers stay in the list.
        if (!isDuplicate) {
            offers.add(0, offer)
            val currentList = _tasks.value.toMutableList()
            val idx = currentList.indexOfFirst { it.id == taskId }
            val oldTask = if (idx != -1) currentList[idx] else getTaskById(taskId)
            if (oldTask != null) {
                val updatedTask = oldTask.copy(counterOffers = offers.toList())
                if (idx != -1) currentList[idx] = updatedTask else currentList.add(0, updatedTask)
                _tasks.value = currentList
                scope.launch {
                    // Old and new status are the same; the event only tells listeners that the
                    // offers changed.
                    updateService.emit(TaskEvent.StatusChanged(updatedTask, oldTask.status, oldTask.status))
                }
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // REGISTER COMMUNITY VOLUNTEER BY EVENT (Requester side)
    // ────────────────────────────────────────────────────────────────────────────

    fun registerReceivedVolunteer(taskId: String, helperId: String, helperName: String) {
        // The volunteer mark is stored even when the task is missing or no longer open, so a later
        // merge still treats it as free help.
        volunteerMap[taskId] = true
        val currentList = _tasks.value.toMutableList()
        val idx = currentList.indexOfFirst { it.id == taskId }
        val oldTask = if (idx != -1) currentList[idx] else getTaskById(taskId)
        // Only an open task, POSTED or MATCHING, is switched; unlike acceptTaskForFree this sets
        // ACCEPTED at once and leaves assignedHelpers as they were.
        if (oldTask != null && (oldTask.status == TaskStatus.POSTED || oldTask.status == TaskStatus.MATCHING)) {
            // The helper record holds only the event's id and name, with empty phone and photo and
            // a rating of 5.0.
            val volunteerUser = User(
                id = helperId,
                name = helperName,
                phone = "",
                profilePhotoUrl = "",
                rating = 5.0
            )
            val updatedTask = oldTask.copy(
                status = TaskStatus.ACCEPTED,
                helper = volunteerUser,
                paymentAmount = 0.0,
                platformFee = 0.0,
                helperEarnings = 0.0,
                isCommunityVolunteer = true,
                counterOffers = emptyList()
            )
            if (idx != -1) currentList[idx] = updatedTask else currentList.add(0, updatedTask)
            _tasks.value = currentList
            scope.launch {
                updateService.emit(TaskEvent.HelperAssigned(updatedTask))
                updateService.emit(TaskEvent.StatusChanged(updatedTask, oldTask.status, TaskStatus.ACCEPTED))
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // UPDATE TASK STATUS (Helper workflow)
    // ────────────────────────────────────────────────────────────────────────────

    fun updateTaskStatus(taskId: String, newStatus: TaskStatus): Task? {
        // Sets the status locally, then handleUpdateTaskStatus posts a chat message, syncs with
        // the backend and undoes the change on failure. An unknown id changes nothing and returns
        // null, yet the background sync is still launched with POSTED as the old status.
        val updatedList = _tasks.value.toMutableList()
        val idx = updatedList.indexOfFirst { it.id == taskId }
        val oldTask = if (idx != -1) updatedList[idx] else null

        val oldStatus = oldTask?.status ?: TaskStatus.POSTED

        // completedAt is stamped only for COMPLETED_BY_HELPER and PAYMENT_RELEASED; other statuses
        // keep the existing value.
        val updatedTask = oldTask?.copy(
            status = newStatus,
            completedAt = if (newStatus == TaskStatus.COMPLETED_BY_HELPER || newStatus == TaskStatus.PAYMENT_RELEASED) {
                Clock.System.now().toEpochMilliseconds()
            } else oldTask.completedAt
        )
        if (updatedTask != null) {
            updatedList[idx] = updatedTask
            _tasks.value = updatedList
        }

        scope.launch(Dispatchers.Default) {
            handleUpdateTaskStatus(taskId, newStatus, oldStatus)
        }
        return updatedTask
    }

    // ────────────────────────────────────────────────────────────────────────────
    // CONFIRM & RELEASE PAYMENT (Requester side)
    // ────────────────────────────────────────────────────────────────────────────

    fun confirmAndReleasePayment(taskId: String): Task? {
        // Same pattern as updateTaskStatus for PAYMENT_RELEASED, always stamping completedAt; the
        // sync is launched even for an unknown id, with POSTED as the assumed old status.
        val updatedList = _tasks.value.toMutableList()
        val idx = updatedList.indexOfFirst { it.id == taskId }
        val oldTask = if (idx != -1) updatedList[idx] else null

        val oldStatus = oldTask?.status ?: TaskStatus.POSTED

        val updatedTask = oldTask?.copy(
            status = TaskStatus.PAYMENT_RELEASED,
            completedAt = Clock.System.now().toEpochMilliseconds()
        )
        if (updatedTask != null) {
            updatedList[idx] = updatedTask
            _tasks.value = updatedList
        }

        scope.launch(Dispatchers.Default) {
            syncConfirmAndReleasePayment(taskId, oldStatus)
        }
        return updatedTask
    }

    // ────────────────────────────────────────────────────────────────────────────
    // REFUND / CANCEL TASK (Requester side)
    // ────────────────────────────────────────────────────────────────────────────

    fun cancelTask(taskId: String, reason: String): Task? {
        // Records the reason and stamps completedAt; unlike the two methods above, an unknown id
        // returns null and launches nothing.
        val updatedList = _tasks.value.toMutableList()
        val idx = updatedList.indexOfFirst { it.id == taskId }

        return if (idx != -1) {
            val oldTask = updatedList[idx]
            val oldStatus = oldTask.status
            val updatedTask = oldTask.copy(
                status = TaskStatus.CANCELLED,
                completedAt = Clock.System.now().toEpochMilliseconds(),
                cancelReason = reason
            )
            updatedList[idx] = updatedTask
            _tasks.value = updatedList
            scope.launch(Dispatchers.Default) {
                syncCancelTask(taskId, reason, oldStatus)
            }
            updatedTask
        } else null
    }

    // ────────────────────────────────────────────────────────────────────────────
    // DECLINE/CANCEL TASK BY HELPER MID-JOURNEY (Helper side backout)
    // Returns the order to the requester
    // ────────────────────────────────────────────────────────────────────────────

    /**
     * The backend reopens the task; when it cannot be reached the task is reopened locally
     * ([syncCancelTaskByHelper]).
     */
    suspend fun cancelTaskByHelper(taskId: String, reason: String): Task? {
        // The caller suspends until syncCancelTaskByHelper returns the resulting task or null.
        return withContext(Dispatchers.Default) {
            syncCancelTaskByHelper(taskId, reason)
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // RAISE DISPUTE (Requester side)
    // ────────────────────────────────────────────────────────────────────────────

    fun disputeTask(taskId: String, reason: String): Task? {
        // Local only: sets DISPUTED with the reason and emits StatusChanged; no backend call is
        // made here, and an unknown id returns null with no event.
        val updatedList = _tasks.value.toMutableList()
        val idx = updatedList.indexOfFirst { it.id == taskId }

        return if (idx != -1) {
            val oldTask = updatedList[idx]
            val oldStatus = oldTask.status
            val updatedTask = oldTask.copy(status = TaskStatus.DISPUTED, disputeReason = reason)
            updatedList[idx] = updatedTask
            _tasks.value = updatedList
            scope.launch {
                updateService.emit(TaskEvent.StatusChanged(updatedTask, oldStatus, TaskStatus.DISPUTED))
            }
            updatedTask
        } else null
    }

    // ────────────────────────────────────────────────────────────────────────────
    // MAPPERS: backend DTO → app-side Task domain models
    // ────────────────────────────────────────────────────────────────────────────

    internal fun TaskResponseDto.toDomain(currentUser: User?): Task {
        // Server strings map onto enums with fallbacks: GROCERY and MOVING_HELP map to the two
        // longer category names, other names must match an enum name exactly, and anything unknown
        // becomes OTHER. An unknown status becomes POSTED, and a missing or unknown urgency
        // becomes ASAP.
        val category = try {
            when (this.category) {
                "GROCERY" -> TaskCategory.GROCERY_SHOPPING
                "MOVING_HELP" -> TaskCategory.MOVING_CARRYING
                "GROCERY_SHOPPING" -> TaskCategory.GROCERY_SHOPPING
                "MOVING_CARRYING" -> TaskCategory.MOVING_CARRYING
                else -> TaskCategory.valueOf(this.category)
            }
        } catch (_: Exception) {
            TaskCategory.OTHER
        }
        val status = try {
            TaskStatus.valueOf(this.status)
        } catch (_: Exception) {
            TaskStatus.POSTED
        }
        val urgency = try {
            TaskUrgency.valueOf(this.urgency ?: "ASAP")
        } catch (_: Exception) {
            TaskUrgency.ASAP
        }
        // The held copy with the same id fills in what the server leaves out, and its user and
        // location objects are reused rather than rebuilt.
        val existingTask = _tasks.value.find { it.id == this.id }

        // The requester is the signed-in user if id or phone matches, else the held requester if
        // it matches, else a record built from the server fields with fixed profile figures.
        val requester = if (currentUser != null && (currentUser.id == this.requesterId || currentUser.phone == this.requesterPhone)) {
            currentUser
        } else if (existingTask != null && (existingTask.requester.id == this.requesterId || existingTask.requester.phone == this.requesterPhone)) {
            existingTask.requester
        } else {
            User(
                id = this.requesterId,
                name = this.requesterName ?: "Requester",
                phone = this.requesterPhone ?: "",
                pin = "",
                profilePhotoUrl = this.requesterAvatar ?: "",
                rating = 4.9,
                completedTasks = 12,
                tasksRequested = 15,
                joinedDate = "August 2026"
            )
        }

        // The single helper is resolved in the same three steps and stays null when the server
        // sends no helperId.
        val singleHelper = this.helperId?.let { id ->
            val isMe = currentUser != null && (currentUser.id == id || currentUser.phone == this.helperPhone)
            if (isMe) {
                currentUser!!
            } else {
                val existingHelper = existingTask?.helper
                if (existingHelper != null && (existingHelper.id == id || existingHelper.phone == this.helperPhone)) {
                    existingHelper
                } else {
                    User(
                        id = id,
                        name = this.helperName ?: "Helper",
                        phone = this.helperPhone ?: "",
                        profilePhotoUrl = this.helperAvatar ?: "",
                        rating = 4.95,
                        completedTasks = 28,
                        tasksRequested = 42,
                        joinedDate = "August 2026"
                    )
                }
            }
        }

        // A held location always wins over the server's. A new one is built only when an address
        // or latitude is present, with a missing coordinate set to 0.0 and a missing address
        // replaced by a fixed label.
        val pickup = existingTask?.pickupLocation ?: if (this.pickupAddress != null || this.pickupLat != null) {
            Location(address = this.pickupAddress ?: "Pickup Location", name = this.pickupAddress ?: "Pickup Location", latitude = this.pickupLat ?: 0.0, longitude = this.pickupLng ?: 0.0)
        } else null

        val dest = existingTask?.destinationLocation ?: if (this.destinationAddress != null || this.destLat != null) {
            Location(address = this.destinationAddress ?: "Destination Address", name = this.destinationAddress ?: "Destination Address", latitude = this.destLat ?: 0.0, longitude = this.destLng ?: 0.0)
        } else null
        
        // createdAt is parsed as an ISO-8601 instant; if that throws, a digits-only value is read
        // as epoch milliseconds, and if that fails too, the held value or the current time is
        // used. A blank value skips parsing and goes straight to the held value or the current
        // time.
        val createdAtPrecise = try {
            if (!this.createdAt.isNullOrBlank()) {
                Instant.parse(this.createdAt).toEpochMilliseconds()
            } else {
                existingTask?.createdAt ?: Clock.System.now().toEpochMilliseconds()
            }
        } catch (e: Exception) {
            this.createdAt?.toLongOrNull() ?: existingTask?.createdAt ?: Clock.System.now().toEpochMilliseconds()
        }

        // Missing offer fields get fixed defaults; an offer with no createdAt is stamped with the
        // time of mapping.
        val backendCounterOffers = this.counterOffers?.map { dto ->
            CounterOffer(
                id = dto.id,
                helperId = dto.helperId,
                helperName = dto.helperName ?: "Helper",
                helperAvatar = dto.helperAvatar ?: "",
                helperRating = dto.helperRating ?: 4.95,
                offeredAmount = dto.offeredAmount,
                message = dto.message ?: "",
                createdAt = dto.createdAt ?: Clock.System.now().toEpochMilliseconds()
            )
        } ?: emptyList()

        // Offers exist only for POSTED or MATCHING tasks. Then server offers win, and an empty
        // server list falls back to the cache and then the held task, each only if non-empty.
        val finalCounterOffers = if (this.status != "POSTED" && this.status != "MATCHING") {
            emptyList()
        } else if (backendCounterOffers.isNotEmpty()) {
            backendCounterOffers
        } else {
            counterOffersMap[this.id]?.toList()?.takeIf { it.isNotEmpty() }
                ?: existingTask?.counterOffers?.takeIf { it.isNotEmpty() }
                ?: emptyList()
        }

        // Here the server flag wins when present, then volunteerMap, then the held task, and false
        // when none has a value.
        val finalIsCommunityVolunteer = this.isCommunityVolunteer
            ?: volunteerMap[this.id]
            ?: existingTask?.isCommunityVolunteer
            ?: false

        // When the server sends assignedHelpers, each entry is resolved like the single helper.
        // When it sends none, the held list is used, then the single helper alone, then an empty
        // list; an empty list from the server stays empty.
        val mappedHelpers = this.assignedHelpers?.map { dto ->
            val isMe = currentUser != null && (currentUser.id == dto.helperId || currentUser.phone == dto.helperPhone)
            if (isMe) {
                currentUser!!
            } else {
                val existingHelper = existingTask?.assignedHelpers?.find { it.id == dto.helperId || it.phone == dto.helperPhone }
                if (existingHelper != null) {
                    existingHelper
                } else {
                    User(
                        id = dto.helperId,
                        name = dto.helperName ?: "Helper",
                        phone = dto.helperPhone ?: "",
                        profilePhotoUrl = dto.helperAvatar ?: "",
                        rating = 4.95,
                        completedTasks = 28,
                        tasksRequested = 42,
                        joinedDate = "August 2026"
                    )
                }
            }
        } ?: existingTask?.assignedHelpers ?: singleHelper?.let { listOf(it) } ?: emptyList()

        // An unparseable scheduledAt keeps the held value instead of failing the whole mapping.
        val finalScheduledAt: Long? = try {
            this.scheduledAt?.let { Instant.parse(it).toEpochMilliseconds() } ?: existingTask?.scheduledAt
        } catch (e: Exception) {
            existingTask?.scheduledAt
        }

        // Most fields prefer the server and fall back to the held task, but distanceKm and
        // estimatedMinutes prefer the held value, and the money fields are always taken from the
        // server. helper falls back to the first assigned helper.
        return Task(
            id = this.id,
            title = this.title,
            description = this.description ?: existingTask?.description ?: "",
            category = category,
            status = status,
            requester = requester,
            helper = singleHelper ?: mappedHelpers.firstOrNull(),
            helpersNeeded = this.helpersNeeded ?: existingTask?.helpersNeeded ?: 1,
            assignedHelpers = mappedHelpers,
            pickupLocation = pickup,
            destinationLocation = dest,
            paymentAmount = this.paymentAmount,
            platformFee = this.platformFee,
            helperEarnings = this.helperEarnings,
            urgency = urgency,
            scheduledTime = this.scheduledTime ?: existingTask?.scheduledTime ?: "ASAP (Within 1-2 hours)",
            scheduledAt = finalScheduledAt,
            isPickupActive = this.isPickupActive ?: existingTask?.isPickupActive ?: true,
            distanceKm = existingTask?.distanceKm ?: this.distanceKm ?: 1.8,
            estimatedMinutes = existingTask?.estimatedMinutes ?: this.estimatedMinutes ?: 25,
            notes = this.notes ?: existingTask?.notes ?: "",
            photoUrls = this.photoUrls ?: existingTask?.photoUrls ?: emptyList(),
            isCommunityVolunteer = finalIsCommunityVolunteer,
            counterOffers = finalCounterOffers,
            createdAt = createdAtPrecise
        )
    }

    // ────────────────────────────────────────────────────────────────────────────
    // CLEAR CACHED TASK DATA
    // ────────────────────────────────────────────────────────────────────────────
    fun clearAllTaskData() {
        // Empties the list and both caches; knownTaskIds, locallyCreatedTaskIds and the location
        // and fetch flags keep their values.
        _tasks.value = emptyList()
        counterOffersMap.clear()
        volunteerMap.clear()
    }
}

/**
 * Delegates to extractCleanErrorMessage, so callers get the same cleaned message under this name.
 */
internal fun String.extractSpringMessage(): String = extractCleanErrorMessage(this)
