/*
 * Wraps form state in small function objects that the create-post screen can pass as callbacks.
 * One derives the event wizard's progress from the form state. Two set or clear the schedule
 * picker flag. One forwards a picked day and time to the view model's updateSchedule.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zaltero.ui.viewmodel.CreatePostFormState
import com.zaltero.ui.viewmodel.CreatePostViewModel

/** Share of the event wizard done: step 2 of 4 gives 0.5. */
internal class EventProgressFraction(private val formState: State<CreatePostFormState>) : () -> Float {
    /**
     * coerceAtLeast(1) stops a zero totalSteps from dividing by zero; currentStep 0 with
     * totalSteps 0 gives 0 / 1 = 0.0.
     */
    override fun invoke(): Float = formState.value.currentStep.toFloat() / formState.value.totalSteps.coerceAtLeast(1)
}

internal class ShowSchedulePicker(private val showSchedulePicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSchedulePicker.value = true
    }
}

internal class HideSchedulePicker(private val showSchedulePicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showSchedulePicker.value = false
    }
}

/** Stores the picked day (epoch millis) and time in the form. */
internal class ScheduleConfirmAction(private val viewModel: CreatePostViewModel) : (Long, Int, Int) -> Unit {
    override fun invoke(dateMillis: Long, hour: Int, minute: Int) {
        viewModel.updateSchedule(dateMillis, hour, minute)
    }
}
