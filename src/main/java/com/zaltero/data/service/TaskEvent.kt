/*
 * A sealed set of task events, each carrying the affected Task plus, for some kinds, old and new
 * statuses, an amount or a reason.
 */
package com.zaltero.data.service

import com.zaltero.domain.model.Task
import com.zaltero.domain.model.TaskStatus

sealed class TaskEvent {
    /**
     * amount defaults to task.paymentAmount as read when the event is built, and callers may pass
     * a different amount.
     */
    data class PaymentReleased(val task: Task, val amount: Double = task.paymentAmount) : TaskEvent()
    data class StatusChanged(val task: Task, val oldStatus: TaskStatus, val newStatus: TaskStatus) : TaskEvent()
    data class HelperAssigned(val task: Task) : TaskEvent()
    data class TaskCreated(val task: Task) : TaskEvent()
    data class TaskCancelled(val task: Task, val reason: String) : TaskEvent()
    data class TaskDisputed(val task: Task, val reason: String) : TaskEvent()
    data class HelperDropped(val task: Task) : TaskEvent()
    data class ReviewPrompted(val task: Task) : TaskEvent()
}
