/*
 * Applies a tapped urgency option to the view model and, for SCHEDULED only, also opens the
 * schedule picker.
 */
package com.zaltero.ui.screens.requester

import com.zaltero.domain.model.TaskUrgency
import com.zaltero.ui.viewmodel.CreateTaskViewModel

/** Stand-alone callback lambda for urgency selection. */
internal class Step4UrgencyAction(
    private val urgency: TaskUrgency,
    private val viewModel: CreateTaskViewModel,
    private val onOpenSchedulePicker: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The urgency is stored first, so the state already holds SCHEDULED when the picker is
        // shown.
        if (urgency == TaskUrgency.SCHEDULED) {
            viewModel.updateUrgency(urgency)
            onOpenSchedulePicker()
        } else {
            viewModel.updateUrgency(urgency)
        }
    }
}
