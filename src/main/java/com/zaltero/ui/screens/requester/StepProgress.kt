/*
 * Reports form progress as currentStep divided by totalSteps, so step 2 of 4 gives 0.5.
 */
package com.zaltero.ui.screens.requester

import androidx.compose.runtime.State

import com.zaltero.ui.viewmodel.CreateTaskFormState

internal class StepProgress(
    private val formState: State<CreateTaskFormState>
) : (() -> Float) {
    override fun invoke(): Float {
        return formState.value.currentStep.toFloat() / formState.value.totalSteps
    }
}
