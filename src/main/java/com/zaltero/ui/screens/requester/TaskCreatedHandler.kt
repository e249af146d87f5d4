/*
 * Handles a created task by hiding the payment selector, then forwarding the task id to
 * onTaskCreated.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.runtime.MutableState

internal class TaskCreatedHandler(
    private val onTaskCreated: (String) -> Unit,
    private val showPaymentSelector: MutableState<Boolean>
) : ((String) -> Unit) {
    override fun invoke(taskId: String) {
        // Cleared first, so the selector is already hidden when the caller's callback runs.
        showPaymentSelector.value = false
        onTaskCreated(taskId)
    }
}
