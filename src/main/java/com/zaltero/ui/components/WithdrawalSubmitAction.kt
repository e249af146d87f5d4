/*
 * Validation flags, balance and amount are captured when the action is built, but the UPI text is
 * read from state when it runs. It checks the amount first, then the UPI ID, and stops at the
 * first failure with a message. Otherwise it marks submitting, runs the suspend submission and
 * turns the Result into a success flag or an error message.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class WithdrawalSubmitAction(
    private val isValidAmount: Boolean,
    private val availableBalance: Double,
    private val isValidUpi: Boolean,
    private val scope: CoroutineScope,
    private val errorMessage: MutableState<String?>,
    private val isSubmitting: MutableState<Boolean>,
    private val onSubmitWithdrawal: suspend (amount: Double, upiId: String) -> Result<Unit>,
    private val amount: Double,
    private val upiIdText: MutableState<String>,
    private val isSuccess: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isValidAmount) {
            // toInt truncates the balance, so a balance of 250.75 is shown as ₹250.
            errorMessage.value = "Please enter an amount between ₹1 and ₹" + availableBalance.toInt()
            return
        }
        if(!isValidUpi) {
            errorMessage.value = "Please enter a valid UPI ID (e.g. mobile@upi or name@okaxis)"
            return
        }
        isSubmitting.value = true
        scope.launch {
            // Surrounding whitespace is trimmed before submission.
            val result = onSubmitWithdrawal(amount, upiIdText.value.trim())
            if (result.isSuccess) {
                isSuccess.value = true
            } else {
                errorMessage.value = result.exceptionOrNull()?.message ?: "Unknown error"
            }
            // Reached after either result branch, so the submitting flag drops on both success and
            // failure.
            isSubmitting.value = false
        }
    }
}
