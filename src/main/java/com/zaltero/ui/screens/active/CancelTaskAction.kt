/*
 * A no-argument callback that cancels the active task with the selected reason, then refreshes
 * standing, closes the dialog and navigates back once cancellation completes.
 */
package com.zaltero.ui.screens.active

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.StandingRepository
import com.zaltero.ui.viewmodel.ActiveTaskViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelTaskAction(private val viewModel: ActiveTaskViewModel, val selectedCancelReason: MutableState<String>, val scope: CoroutineScope, private val onBack: () -> Unit, val showCancelDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // The reason is read when the callback runs, not when it is built, so the latest selection
        // is sent.
        viewModel.cancelTask(selectedCancelReason.value) {
            // Refresh the standing in the background after cancelling
            scope.launch {
                StandingRepository.getInstance().refreshStanding()
            }
            // launch returns immediately, so the dialog closes and onBack runs without waiting for
            // the refresh.
            showCancelDialog.value = false
            onBack()
        }
    }
}
