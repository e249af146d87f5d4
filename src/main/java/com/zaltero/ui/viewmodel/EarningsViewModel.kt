/*
 * Reads wallet balance, monthly earnings and transactions from the payment repository as state
 * flows, launches one wallet refresh on creation, and forwards withdrawals unchanged.
 */
package com.zaltero.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaltero.data.repository.PaymentRepository
import com.zaltero.domain.model.Transaction
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

class EarningsViewModel(
    private val paymentRepository: PaymentRepository = PaymentRepository.getInstance()
) : ViewModel() {

    init {
        // Runs in viewModelScope, so clearing the view model cancels an unfinished refresh.
        viewModelScope.launch { paymentRepository.refreshWallet() }
    }

    val availableBalance: StateFlow<Double?> = paymentRepository.getAvailableBalance()
    val monthlyEarnings: StateFlow<Double?> = paymentRepository.getMonthlyEarnings()
    val transactions: StateFlow<List<Transaction>?> = paymentRepository.getTransactions()

    /**
     * Suspends the caller and returns the repository's Result unchanged.
     */
    suspend fun withdrawFunds(amount: Double, upiId: String): Result<Boolean> {
        return paymentRepository.withdrawFunds(amount, upiId)
    }
}
