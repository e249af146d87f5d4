/*
 * Usable as a plain callback, it parses the typed counter amount and, when the amount is positive
 * and a user is signed in, sends it with the note through TaskRepository. It then closes the
 * dialog and shows a toast; all inputs are Compose state shared with the caller.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zaltero.data.repository.TaskRepository
import com.zaltero.domain.model.Task
import com.zaltero.domain.model.User
import com.zaltero.ui.ZalteroPlatform

/** Submits the helper's counter offer (amount + note). */
internal class CounterOfferSubmitAction(
    private val taskRepo: TaskRepository,
    private val task: Task,
    private val counterAmountDelegate: MutableState<String>,
    private val currentUserDelegate: State<User?>,
    private val counterNoteDelegate: MutableState<String>,
    private val showCounterOfferDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val amount = counterAmountDelegate.value.toDoubleOrNull()
        // Blank or non-numeric text such as "abc" parses to null, and zero or negative amounts
        // fail too, so nothing is sent and the dialog stays open.
        if (amount != null && amount > 0.0) {
            val helper = currentUserDelegate.value
            if (helper != null) {
                taskRepo.submitCounterOffer(task.id, helper, amount, counterNoteDelegate.value)
                // Reached only after a submit, so any rejected input keeps the dialog showing.
                showCounterOfferDialogDelegate.value = false
                ZalteroPlatform.showToast("💬 Counter offer sent to requester!")
            }
        }
    }
}
