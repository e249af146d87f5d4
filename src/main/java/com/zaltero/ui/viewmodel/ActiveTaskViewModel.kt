/*
 * Tracks one task chosen by id, deriving it from the repository's task flow and polling the server
 * for that task and its chat every two seconds. `loadTask` must run first: until it sets
 * `_currentTaskId`, `activeTask` is null and every action returns without doing anything. Each
 * action reads a snapshot from `activeTask.value`, calls a repository, posts a notification and
 * then invokes its callback. `activeTask` only tracks the selection while something collects it,
 * because it is shared with `WhileSubscribed`. `proceedWithCurrentHelpers` and
 * `cancelTaskByHelper` run in `viewModelScope`, so their callbacks fire later; the other actions
 * finish before returning.
 */
package com.zaltero.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.ChatRepository
import com.zaltero.data.repository.NotificationRepository
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.data.repository.StandingRepository
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.NotificationType
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for active task management:
 * - Polls task state and chat messages every 2s while a task is loaded
 * - Auto-refunds 50% of escrow on late cancellation (after matching) and records a strike
 */
class ActiveTaskViewModel(
    private val taskRepository: TaskRepository = TaskRepository.getInstance(),
    private val authRepository: AuthRepository = AuthRepository.getInstance(),
    private val paymentRepository: PaymentRepository = PaymentRepository.getInstance(),
    private val notificationRepository: NotificationRepository = NotificationRepository.getInstance()
) : ViewModel() {

    /**
     * Selected task id; null means no selection, which makes `activeTask` null through the combine
     * below.
     */
    private val _currentTaskId = MutableStateFlow<String?>(null)

    /**
     * Handle to the single polling loop, kept so a later `loadTask` can stop polling the previous
     * task.
     */
    private var pollJob: Job? = null

    // Active task reactively merges local updates with the task list
    val activeTask: StateFlow<Task?> = combine(
        taskRepository.getTasks(),
        _currentTaskId
    ) { tasks, currentId ->
        currentId?.let { id ->
            // First check if we have the full task object in memory
            taskRepository.getTaskById(id)
                ?: tasks.find { it.id == id }
        }
    }.distinctUntilChanged().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = null
    )

    // Is the current user the requester?
    val isUserRequester: StateFlow<Boolean> = combine(
        activeTask,
        authRepository.getCurrentUser()
    ) { task, user ->
        task?.requester?.id == user?.id || task?.requester?.phone == user?.phone
    }.distinctUntilChanged().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000L),
        initialValue = true
    )

    /**
     * The id is set before the old poll is cancelled, so `activeTask` switches to the new task
     * without waiting for a refresh.
     */
    fun loadTask(taskId: String) {
        _currentTaskId.value = taskId
        pollJob?.cancel()
        // The loop has no exit of its own; it stops only when cancelled here by the next
        // `loadTask` or when `viewModelScope` is cleared.
        pollJob = viewModelScope.launch {
            // First check immediately, then poll every 2 seconds
            while (true) {
                // The refresh comes before the delay, so the first fetch happens as soon as the
                // task is loaded.
                taskRepository.refreshTaskById(taskId)
                // Keep the task's chat messages up to date as well
                ChatRepository.getInstance().fetchMessages(taskId)
                // Waits 2000 ms; `delay` is also the point where cancellation takes effect between
                // rounds.
                delay(2000)
            }
        }
    }

    /** Helpers advance their delivery status step by step */
    fun advanceHelperStatus() {
        // Works on a snapshot, so a poll that lands mid-call does not change which status is
        // advanced.
        val task = activeTask.value ?: return
        // Moves exactly one step along the delivery chain, for example `ACCEPTED` becomes
        // `HELPER_EN_ROUTE_TO_PICKUP`. `POSTED` and `MATCHING` return early, and any other status,
        // `COMPLETED_BY_HELPER` included, maps to null and also exits, so nothing is written.
        val nextStatus = when (task.status) {
            TaskStatus.POSTED -> return
            TaskStatus.MATCHING -> return
            TaskStatus.ACCEPTED -> TaskStatus.HELPER_EN_ROUTE_TO_PICKUP
            TaskStatus.HELPER_EN_ROUTE_TO_PICKUP -> TaskStatus.ARRIVED_AT_PICKUP
            TaskStatus.ARRIVED_AT_PICKUP -> TaskStatus.PICKED_UP
            TaskStatus.PICKED_UP -> TaskStatus.IN_TRANSIT
            TaskStatus.IN_TRANSIT -> TaskStatus.ARRIVED_AT_DESTINATION
            TaskStatus.ARRIVED_AT_DESTINATION -> TaskStatus.COMPLETED_BY_HELPER
            else -> null
        } ?: return

        // The notification that follows uses the computed `nextStatus`, not the task snapshot, so
        // its text shows the new status.
        taskRepository.updateTaskStatus(task.id, nextStatus)

        notificationRepository.addNotification(
            title = "Task Update",
            message = "'${task.title}' status is now: ${nextStatus.displayName}",
            type = NotificationType.STATUS_UPDATE,
            taskId = task.id
        )
    }

    /** Requester confirms delivery and releases payment */
    fun confirmCompletion(onSuccess: () -> Unit) {
        val task = activeTask.value ?: return
        // A null result from the repository stops the method here: no notification is posted and
        // `onSuccess` is not called.
        val released = taskRepository.confirmAndReleasePayment(task.id) ?: return

        // For multi-helper tasks the message shows both the per-helper share and the total;
        // otherwise it names the single helper, or "Helper" when none is set.
        val msg = if (task.isMultiHelper) {
            val perHelper = task.perHelperEarnings.toInt()
            val total = task.helperEarnings.toInt()
            "₹$perHelper has been credited to each helper (Total ₹$total released)."
        } else {
            val credited = task.helperEarnings.toInt()
            val helperName = task.helper?.name ?: "Helper"
            "₹$credited has been credited to $helperName."
        }

        notificationRepository.addNotification(
            title = "Payment Released! 🎉",
            message = msg,
            type = NotificationType.PAYMENT_RELEASED,
            taskId = task.id
        )
        onSuccess()
    }

    fun onHelperPaymentReceived(onSuccess: () -> Unit) {
        val task = activeTask.value ?: return
        // Used only for the notification title: each helper of a multi-helper task sees their own
        // share, and a single helper sees the full earnings.
        val creditAmount = if (task.isMultiHelper) task.perHelperEarnings else task.helperEarnings
        
        // Runs with no result check, so the notification and `onSuccess` always follow once a task
        // is loaded.
        paymentRepository.releasePayment(
            taskId = task.id,
            taskTitle = task.title,
            amount = task.paymentAmount
        )

        notificationRepository.addNotification(
            title = "₹${creditAmount.toInt()} Credited to Wallet! 💰",
            message = "Earning for '${task.title}' has been added to your available balance.",
            type = NotificationType.PAYMENT_RELEASED,
            taskId = task.id
        )
        onSuccess()
    }

    /**
     * Only forwards to the repository; unlike the other actions, it posts no notification and
     * takes no callback.
     */
    fun acceptCounterOffer(counterOfferId: String) {
        val task = activeTask.value ?: return
        taskRepository.acceptCounterOffer(task.id, counterOfferId)
    }

    /** Move on with current number of helpers if multi-helper is partial */
    fun proceedWithCurrentHelpers(onSuccess: (() -> Unit)? = null) {
        val task = activeTask.value ?: return
        // `onSuccess` runs only if the repository returns a non-null task, and never runs if the
        // scope is cleared first.
        viewModelScope.launch {
            val updated = taskRepository.proceedWithCurrentHelpers(task.id)
            if (updated != null) {
                onSuccess?.invoke()
            }
        }
    }

    /** Cancel task — auto-applies 50% refund if the task is past matching (late cancellation), and adds a strike */
    fun cancelTask(reason: String, onCancelled: () -> Unit) {
        val task = activeTask.value ?: return
        // Any status other than `POSTED` or `MATCHING` counts as late, for example `ACCEPTED` or
        // `IN_TRANSIT`.
        val isLateCancellation = task.status != TaskStatus.POSTED && task.status != TaskStatus.MATCHING

        // The cancellation is requested before either refund branch, and its result is not
        // checked, so the refund and notification always follow.
        taskRepository.cancelTask(task.id, reason)

        // Refund amount depends on how late the cancellation is
        if (isLateCancellation) {
            // Strike recording
            StandingRepository.getInstance().recordPenalty(
                taskId = task.id,
                reason = "Late cancellation: $reason",
                type = "LATE_CANCELLATION"
            )

            // 50% partial refund
            paymentRepository.refundPayment(
                taskId = task.id,
                taskTitle = task.title,
                amount = task.paymentAmount * 0.5
            )

            // With `paymentAmount` 999.0, the refund is 499.5, and `toInt` drops the fraction, so
            // the message shows ₹499.
            notificationRepository.addNotification(
                title = "Late Cancellation Penalty Incurred ⚠️",
                message = "1 strike recorded on your account. App theme updated. Partial refund of ₹${(task.paymentAmount * 0.5).toInt()} released.",
                type = NotificationType.SAFETY_ALERT,
                taskId = task.id
            )
        } else {
            // Full refund if task was still early (posted / matching)
            paymentRepository.refundPayment(
                taskId = task.id,
                taskTitle = task.title,
                amount = task.paymentAmount
            )

            notificationRepository.addNotification(
                title = "Task Cancelled",
                message = "Task '${task.title}' was cancelled. Full refund of ₹${task.paymentAmount.toInt()} released.",
                type = NotificationType.STATUS_UPDATE,
                taskId = task.id
            )
        }

        // Called directly once the branch above has run, so the caller sees the cancellation as
        // finished when this returns.
        onCancelled()
    }

    /** Helper drops an already accepted task, reopening it for other helpers */
    fun cancelTaskByHelper(reason: String, onCancelled: () -> Unit) {
        val task = activeTask.value ?: return
        viewModelScope.launch {
            // A null result ends the coroutine, so neither the notification nor `onCancelled`
            // happens.
            taskRepository.cancelTaskByHelper(task.id, reason) ?: return@launch

            notificationRepository.addNotification(
                title = "Task Dropped",
                message = "You dropped '${task.title}'. The task has been reopened for other helpers.",
                type = NotificationType.STATUS_UPDATE,
                taskId = task.id
            )

            onCancelled()
        }
    }

    /** File a dispute */
    fun disputeTask(reason: String, onDisputed: () -> Unit) {
        // There is no status check, so a dispute can be filed from any status, and the
        // notification and `onDisputed` always follow.
        val task = activeTask.value ?: return
        taskRepository.disputeTask(task.id, reason)

        notificationRepository.addNotification(
            title = "Dispute Submitted",
            message = "Our safety & dispute team is reviewing task '${task.title}'.",
            type = NotificationType.SAFETY_ALERT,
            taskId = task.id
        )
        onDisputed()
    }
}
