/*
 * Holds the task screens' UI state: a filter, a map-or-list toggle, the selected task and an
 * accept-dialog flag, each kept in a private MutableStateFlow and exposed read-only. The derived
 * task lists combine the repository's task stream with the current user and narrow it by requester
 * or helper id and by status. They start as empty lists and stay live for 5 seconds after the last
 * subscriber leaves. Filter changes re-run the feed through taskRepository.filterTasks. Accepting
 * needs openAcceptConfirmation (or selectTask) first, since acceptSelectedTask acts only on the
 * stored selection.
 */
package com.zaltero.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.data.repository.TaskFilter
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.NotificationType
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskCategory
import com.zaltero.domain.model.TaskStatus
import com.zaltero.domain.model.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for the task feed and the current user's task lists.
 */
class TaskFeedViewModel(
    private val taskRepository: TaskRepository = TaskRepository.getInstance(),
    private val authRepository: AuthRepository = AuthRepository.getInstance(),
    private val notificationRepository: NotificationRepository = NotificationRepository.getInstance()
) : ViewModel() {

    /**
     * Starts as a default TaskFilter; because the feed combines this flow, every new value
     * recomputes availableTasks, while the user's own lists ignore it.
     */
    private val _filter = MutableStateFlow(TaskFilter())
    val filter: StateFlow<TaskFilter> = _filter.asStateFlow()

    private val _isMapView = MutableStateFlow(false)
    val isMapView: StateFlow<Boolean> = _isMapView.asStateFlow()

    private val _selectedTask = MutableStateFlow<Task?>(null)
    val selectedTask: StateFlow<Task?> = _selectedTask.asStateFlow()

    private val _isAcceptConfirmationOpen = MutableStateFlow(false)
    val isAcceptConfirmationOpen: StateFlow<Boolean> = _isAcceptConfirmationOpen.asStateFlow()

    // 1. General tasks (available/posted from others) for the feed
    val availableTasks = combine(taskRepository.tasks, _filter, authRepository.currentUser) { _, filter, user ->
        taskRepository.filterTasks(filter).filter { task ->
            // Only open tasks, and never the user's own requests
            (task.status == TaskStatus.POSTED || task.status == TaskStatus.MATCHING) &&
            (user == null || task.requester.id != user.id)
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 2. Tasks posted by me
    val myPostedTasks = combine(taskRepository.tasks, authRepository.currentUser) { tasks, user ->
        tasks.filter { task -> user != null && task.requester.id == user.id }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 3. Tasks accepted by me as helper
    val myAcceptedTasks = combine(taskRepository.tasks, authRepository.currentUser) { tasks, user ->
        tasks.filter { task -> user != null && task.helper?.id == user.id }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 4. Task History (all tasks where I am requester or helper)
    val myAllTasksHistory = combine(taskRepository.tasks, authRepository.currentUser) { tasks, user ->
        tasks.filter { task ->
            user != null && (task.requester.id == user.id || task.helper?.id == user.id)
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 5. Active tasks where I am requester or helper
    val userActiveTasks = combine(taskRepository.tasks, authRepository.currentUser) { tasks, user ->
        tasks.filter { task ->
            task.status.isActive && user != null && (task.requester.id == user.id || task.helper?.id == user.id)
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 6. Completed Tasks
    val completedTasks = combine(taskRepository.tasks, authRepository.currentUser) { tasks, user ->
        tasks.filter { task ->
            (task.status == TaskStatus.COMPLETED_BY_HELPER || task.status == TaskStatus.CONFIRMED_BY_REQUESTER || task.status == TaskStatus.PAYMENT_RELEASED) &&
            user != null && (task.requester.id == user.id || task.helper?.id == user.id)
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // 7. Cancelled/Disputed
    val cancelledTasks = combine(taskRepository.tasks, authRepository.currentUser) { tasks, user ->
        tasks.filter { task ->
            (task.status == TaskStatus.CANCELLED || task.status == TaskStatus.DISPUTED) &&
            user != null && (task.requester.id == user.id || task.helper?.id == user.id)
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun updateSearchQuery(query: String) {
        // copy keeps the category and other fields, so a search and a category pick can be set
        // separately and both apply.
        _filter.value = _filter.value.copy(searchQuery = query)
    }

    fun selectCategory(category: TaskCategory?) {
        _filter.value = _filter.value.copy(category = category)
    }

    fun applyFilter(newFilter: TaskFilter) {
        // Replaces the whole filter, so a search query or category set earlier is dropped unless
        // newFilter carries it.
        _filter.value = newFilter
    }

    // The main screen's names for the filter calls above.
    fun search(query: String) = updateSearchQuery(query)
    /**
     * These delegate to the same methods, so both sets of names update the one _filter.
     */
    fun setCategory(category: TaskCategory?) = selectCategory(category)
    fun setFilter(newFilter: TaskFilter) = applyFilter(newFilter)

    /** Reloads the nearby feed within the filter's distance, and the user's own tasks. */
    fun refresh() {
        // refresh returns at once; the reloads run later in viewModelScope and are cancelled if
        // the ViewModel is cleared.
        viewModelScope.launch {
            // The radius is read when the coroutine runs, so it follows the filter's current
            // maxDistanceKm.
            taskRepository.refreshNearbyTasks(radiusKm = _filter.value.maxDistanceKm)
            // The user's own tasks reload only when someone is signed in at that moment; signed
            // out, only the nearby feed reloads.
            if (authRepository.currentUser.value != null) taskRepository.refreshMyTasks()
        }
    }

    fun toggleMapView() {
        // Starts false, so the first call shows the map and a second returns to the list.
        _isMapView.value = !_isMapView.value
    }

    fun selectTask(task: Task?) {
        // Passing null clears the selection without touching the dialog flag.
        _selectedTask.value = task
    }

    fun openAcceptConfirmation(task: Task) {
        // The selection is stored before the dialog opens so acceptSelectedTask has a task to act
        // on.
        _selectedTask.value = task
        _isAcceptConfirmationOpen.value = true
    }

    fun closeAcceptConfirmation() {
        // Only hides the dialog; the selected task stays set.
        _isAcceptConfirmationOpen.value = false
    }

    fun acceptSelectedTask(onSuccess: (String) -> Unit) {
        // With no selection or no signed-in user this returns silently and the dialog stays open.
        val task = _selectedTask.value ?: return
        val currentUser = authRepository.currentUser.value ?: return
        
        // Prevent accepting own task (match by ID or phone)
        if (task.requester.id == currentUser.id || task.requester.phone == currentUser.phone) {
            // Closes the dialog without calling onSuccess, and the selection is kept.
            _isAcceptConfirmationOpen.value = false
            return
        }

        // A null result leaves the dialog open and the selection set, and no notification or
        // callback follows.
        val accepted = taskRepository.acceptTask(task.id, currentUser)
        if (accepted != null) {
            // Create notification for task acceptance
            notificationRepository.addNotification(
                title = "Task Accepted!",
                message = "You accepted '${task.title}'. Start traveling when ready.",
                type = NotificationType.TASK_ACCEPTED,
                taskId = task.id
            )
            // Both are cleared before onSuccess runs, so the callback sees the dialog closed and
            // nothing selected.
            _isAcceptConfirmationOpen.value = false
            _selectedTask.value = null
            // Passes the id taken from the task read at the start, since the selection is already
            // null.
            onSuccess(task.id)
        }
    }
}
