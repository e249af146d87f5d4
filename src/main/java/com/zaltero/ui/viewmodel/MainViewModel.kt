package com.zaltero.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.ChatRepository
import com.zaltero.data.repository.LanguageRepository
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.data.repository.StandingRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.AppLanguage
import com.zaltero.domain.model.UserRole
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Main ViewModel for the ZalteRo app.
 * Manages global state and operations.
 */
class MainViewModel(
    private val authRepository: AuthRepository = AuthRepository.getInstance(),
    private val taskRepository: TaskRepository = TaskRepository.getInstance(),
    private val notificationRepository: NotificationRepository = NotificationRepository.getInstance(),
    private val languageRepository: LanguageRepository = LanguageRepository.getInstance(),
    private val chatRepository: ChatRepository = ChatRepository.getInstance(),
    private val standingRepository: StandingRepository = StandingRepository.getInstance()
) : ViewModel() {

    val currentUser = authRepository.currentUser
    val currentRole = authRepository.currentRole
    val isAuthenticated = authRepository.isAuthenticated
    val currentLanguage = languageRepository.currentLanguage
    val userStanding = standingRepository.standing

    /**
     * WhileSubscribed(5000) keeps collecting for 5 seconds after the last collector leaves, so a
     * short gap such as a rotation does not restart it. The count shows 0 until the first list
     * arrives.
     */
    val unreadNotificationsCount: StateFlow<Int> = notificationRepository.notifications
        .map { notifications -> notifications.count { !it.isRead } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * The signed-in user is read only when the task list emits, so the count is recomputed on a
     * new task list, not on sign-in or sign-out. With no user it is 0; otherwise it counts active
     * tasks where the user is requester or helper.
     */
    val activeTasksCount: StateFlow<Int> = taskRepository.tasks
        .map { tasks ->
            val myUserId = authRepository.currentUser.value?.id
            tasks.count { task ->
                myUserId != null && task.status.isActive && (task.requester.id == myUserId || task.helper?.id == myUserId)
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    init {
        // Polling loop, one tick every 3 seconds
        viewModelScope.launch {
            var tick = 0
            // Runs until viewModelScope is cancelled, which interrupts the delay. Tick 0 refreshes
            // everything at once. The calls run in sequence, so a slow refresh makes that tick
            // longer than 3 seconds.
            while (true) {
                // Every 9 seconds (3 ticks)
                if (tick % 3 == 0) {
                    taskRepository.refreshNearbyTasks(radiusKm = 50.0)
                }
                // Own tasks every 9 seconds (3 ticks), standing every 18 seconds (6 ticks)
                if (authRepository.currentUser.value != null) {
                    if (tick % 3 == 0) taskRepository.refreshMyTasks()
                    if (tick % 6 == 0) standingRepository.refreshStanding()
                }

                delay(3000)
                tick++
            }
        }
    }

    /**
     * Switch user role.
     */
    fun switchRole(role: UserRole) {
        authRepository.switchRole(role)
    }

    /** The main screen's name for [switchRole]. */
    fun setRole(role: UserRole) = switchRole(role)

    /**
     * Toggle user role.
     */
    fun toggleRole() {
        authRepository.toggleRole()
    }

    /**
     * Set app language.
     */
    fun setLanguage(language: AppLanguage) {
        languageRepository.setLanguage(language)
    }

    /**
     * Refresh tasks and, when signed in, own tasks and standing.
     */
    fun refresh() {
        viewModelScope.launch {
            _isRefreshing.value = true
            try {
                taskRepository.refreshNearbyTasks(radiusKm = 50.0)
                if (authRepository.currentUser.value != null) {
                    taskRepository.refreshMyTasks()
                    standingRepository.refreshStanding()
                }
            } finally {
                // Clears the flag even when a refresh throws or the coroutine is cancelled.
                _isRefreshing.value = false
            }
        }
    }
}
