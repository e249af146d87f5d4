/*
 * Keeps a per-user wallet in memory and exposes it as StateFlows: the transaction list, available
 * balance, monthly earnings and the escrow UPI id and payee name. The wallet is first filled from
 * SessionManager storage and then synced from the wallet API. refreshWallet fetches the summary
 * and the transaction list, merges server records with local-only ones and writes the result back
 * to the session. It runs after construction, after a user switch and after successful withdrawal,
 * direct UPI and wallet-pay calls. Hold, release, refund and completePayoutLocally change the
 * flows at once and persist under the current session user id, and a shared payout-id to UTR map
 * lets a locally known UTR override the server's value on each refresh.
 */
package com.zaltero.data.repository

import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.DirectUpiPaymentRequestDto
import com.zaltero.data.remote.dto.PaymentOrderRequestDto
import com.zaltero.data.remote.dto.PaymentOrderResponseDto
import com.zaltero.data.remote.dto.WalletPayTaskRequestDto
import com.zaltero.data.remote.dto.WithdrawalRequestDto
import com.zaltero.domain.model.Transaction
import com.zaltero.domain.model.TransactionStatus
import com.zaltero.domain.model.TransactionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Both dependencies default to their shared instances, so the no-argument constructor used by the
 * lazy singleton gets the app-wide auth repository and session store.
 */
class PaymentRepository(
    private val authRepository: AuthRepository = AuthRepository.getInstance(),
    private val sessionManager: SessionManager = SessionManager.instance
) {
    companion object {
        /**
         * Created on first access and thread-safe through lazy's default synchronized mode. The
         * getInstance function would clash with the JVM getter of the instance property, so it is
         * renamed for Java callers.
         */
        val instance by lazy { PaymentRepository() }
        @JvmName("sharedInstance") fun getInstance(): PaymentRepository = instance
    }

    /**
     * Background scope for the fire-and-forget refreshes started from init and onUserSwitched;
     * nothing here cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private val _transactions = MutableStateFlow<List<Transaction>>(emptyList())
    val transactions: StateFlow<List<Transaction>> = _transactions.asStateFlow()
    /**
     * Renamed on the JVM because the transactions property already generates a getTransactions
     * getter; the same pattern applies to the balance and earnings accessors below.
     */
    @JvmName("transactionsFlow") fun getTransactions(): StateFlow<List<Transaction>> = transactions

    private val _availableBalance = MutableStateFlow(0.0)
    val availableBalance: StateFlow<Double> = _availableBalance.asStateFlow()
    @JvmName("availableBalanceFlow") fun getAvailableBalance(): StateFlow<Double> = availableBalance

    private val _monthlyEarnings = MutableStateFlow(0.0)
    val monthlyEarnings: StateFlow<Double> = _monthlyEarnings.asStateFlow()
    @JvmName("monthlyEarningsFlow") fun getMonthlyEarnings(): StateFlow<Double> = monthlyEarnings

    /**
     * Seeded from the session, so the last synced escrow UPI details are visible before
     * refreshPaymentConfig finishes or when it fails.
     */
    private val _escrowUpiId = MutableStateFlow<String?>(sessionManager.escrowUpiId)
    val escrowUpiId: StateFlow<String?> = _escrowUpiId.asStateFlow()

    private val _escrowPayeeName = MutableStateFlow<String?>(sessionManager.escrowPayeeName)
    val escrowPayeeName: StateFlow<String?> = _escrowPayeeName.asStateFlow()

    // Track payout UTRs that have been completed locally (by payoutId)
    private val _completedPayoutUtrs = java.util.concurrent.ConcurrentHashMap<String, String>()

    /**
     * Restores stored state only when a session user exists. Otherwise the flows keep their empty
     * and zero defaults until a refresh or user switch.
     */
    init {
        // Load user-specific session
        val initialUserId = sessionManager.userId
        if (!initialUserId.isNullOrBlank()) {
            // Load completed payout UTRs
            val savedUtrs = sessionManager.getCompletedPayoutUtrs(initialUserId)
            _completedPayoutUtrs.putAll(savedUtrs)
            
            // Load persisted transactions
            val loadedTxs = sessionManager.getTransactions(initialUserId)
            // An empty stored list leaves the initial empty list in place, which gives the same
            // result as assigning it.
            if (loadedTxs.isNotEmpty()) {
                _transactions.value = loadedTxs
            }
            
            val loadedBalance = sessionManager.getWalletBalance(initialUserId)
            _availableBalance.value = loadedBalance
            // Monthly earnings are not persisted, so they stay at zero until the wallet summary
            // response arrives.
            _monthlyEarnings.value = 0.0
        }

        // Launched asynchronously so construction never waits on the network. The wallet refresh
        // runs first and the payment config fetch follows in the same coroutine.
        scope.launch {
            refreshWallet()
            refreshPaymentConfig()
        }
    }

    /**
     * Clear all wallet state
     */
    fun clearAllWalletData() {
        // Only in-memory state is reset; the session copies and the escrow UPI flows are left as
        // they are.
        _transactions.value = emptyList()
        _availableBalance.value = 0.0
        _monthlyEarnings.value = 0.0
        _completedPayoutUtrs.clear()
    }

    fun onUserSwitched(userId: String? = null) {
        // The user is resolved from the explicit argument first, then the session user id, then
        // the signed-in auth user.
        val targetUserId = userId ?: sessionManager.userId ?: authRepository.currentUser.value?.id
        
        // Cleared before loading so the previous user's UTRs cannot be applied to the new user's
        // transactions during mapping.
        _completedPayoutUtrs.clear() // clear previous user's utrs
        if (!targetUserId.isNullOrBlank()) {
            val savedUtrs = sessionManager.getCompletedPayoutUtrs(targetUserId)
            _completedPayoutUtrs.putAll(savedUtrs)
            
            val sessionTxs = sessionManager.getTransactions(targetUserId)
            // Unlike init, even an empty stored list is assigned here, so the previous user's
            // transactions are always replaced.
            _transactions.value = sessionTxs
            
            val sessionBalance = sessionManager.getWalletBalance(targetUserId)
            _availableBalance.value = sessionBalance
            _monthlyEarnings.value = 0.0
        } else {
            _transactions.value = emptyList()
            _availableBalance.value = 0.0
            _monthlyEarnings.value = 0.0
        }

        // The launched refreshWallet resolves its user from the session or auth state, not from
        // the userId argument passed in.
        scope.launch {
            refreshWallet()
            refreshPaymentConfig()
        }
    }

    /**
     * Runs on Dispatchers.Default. It fetches the summary and the transactions in separate try
     * blocks, so a failure in one does not stop the other. With no resolvable user it clears the
     * in-memory wallet and makes no network calls.
     */
    suspend fun refreshWallet() = withContext(Dispatchers.Default) {
        val targetUserId = sessionManager.userId ?: authRepository.currentUser.value?.id
        
        // Abort and clear wallet state if no valid user
        if (targetUserId.isNullOrBlank()) {
            _transactions.value = emptyList()
            _availableBalance.value = 0.0
            _monthlyEarnings.value = 0.0
            return@withContext
        }

        try {
            val jwt = authRepository.getJwtToken()
            // A missing or blank token yields a null header, and the requests are still sent.
            val authHeader = if (!jwt.isNullOrBlank()) "Bearer $jwt" else null

            // Sync wallet summary independently
            try {
                val summaryResponse = ApiClient.walletApiService.getWalletSummary(authHeader)
                if (summaryResponse.isSuccessful && summaryResponse.body() != null) {
                    val summary = summaryResponse.body()!!
                    _availableBalance.value = summary.availableBalance
                    _monthlyEarnings.value = summary.monthlyEarnings
                    // The auth repository's copy of the balance is kept in step with the summary
                    // before the balance is persisted for this user.
                    authRepository.updateWalletBalance(summary.availableBalance)
                    // PERSIST: Save to session
                    sessionManager.saveWalletBalance(summary.availableBalance, targetUserId)
                }
            } catch (summaryErr: Exception) {
                println("PaymentRepository: Summary fetch warning: ${summaryErr.message}")
            }

            // Preserve local completed payout UTRs
            val savedUtrs = sessionManager.getCompletedPayoutUtrs(targetUserId)
            // putAll only adds or overwrites entries, so UTRs cached in memory that are absent
            // from the session are kept.
            _completedPayoutUtrs.putAll(savedUtrs)

            // Sync transactions list
            try {
                val transactionsResponse = ApiClient.walletApiService.getTransactions(authHeader)
                if (transactionsResponse.isSuccessful && transactionsResponse.body() != null) {
                    val backendTxs = transactionsResponse.body()!!
                    // Each server record is converted to a Transaction, and the payout status is
                    // derived from any known UTR plus the status and payoutStatus strings.
                    val mapped = backendTxs.map { dto ->
                        val localUtr = _completedPayoutUtrs[dto.id]
                        // A locally recorded UTR wins over the server's payoutUtr, so a payout
                        // completed on the device keeps its UTR even if the server has not
                        // reported it yet.
                        val finalPayoutUtr = if (!localUtr.isNullOrBlank()) localUtr else dto.payoutUtr

                        // A record counts as completed as soon as any UTR is known. For example, a
                        // WITHDRAWAL with status PENDING, no payoutStatus and a cached UTR maps to
                        // COMPLETED.
                        val isPayoutCompleted = !finalPayoutUtr.isNullOrBlank() ||
                                dto.status == "COMPLETED" ||
                                dto.payoutStatus == "COMPLETED"
                        
                        // Any withdrawal not yet completed counts as pending whatever its status
                        // string is. A non-withdrawal is pending only when its status is PENDING.
                        val isPayoutPending = !isPayoutCompleted && (
                                dto.status == "PENDING" || 
                                (dto.type == "WITHDRAWAL" && (dto.payoutStatus == null || dto.payoutStatus != "COMPLETED"))
                        )

                        // Keep local UTR cache updated whenever a UTR is known
                        if (!finalPayoutUtr.isNullOrBlank()) {
                            // Every UTR seen, whether local or from the server, is written to
                            // memory and the session so later refreshes keep it.
                            _completedPayoutUtrs[dto.id] = finalPayoutUtr
                            sessionManager.saveCompletedPayoutUtr(dto.id, finalPayoutUtr, targetUserId)
                        }

                        // A server task title is used as it is. Otherwise withdrawals read
                        // "Transferred to" or "Withdrawal to" followed by the UPI id, or "UPI"
                        // when the id is null, and everything else reads "Task Transaction".
                        val title = dto.taskTitle ?: if (dto.type == "WITHDRAWAL") {
                            if (isPayoutCompleted) "Transferred to ${dto.upiId ?: "UPI"}" else "Withdrawal to ${dto.upiId ?: "UPI"}"
                        } else {
                            "Task Transaction"
                        }

                        // A completed withdrawal's description always shows the transfer, even
                        // when the server sent its own description. Other records use the server
                        // text, then a withdrawal ETA message, then an empty string.
                        val localDescription = when {
                            isPayoutCompleted && dto.type == "WITHDRAWAL" -> {
                                if (!finalPayoutUtr.isNullOrBlank()) {
                                    "Transferred • UTR: $finalPayoutUtr"
                                } else {
                                    "Transferred to UPI"
                                }
                            }
                            dto.description != null -> dto.description
                            dto.type == "WITHDRAWAL" -> "Payout processing (ETA: Within 24 Hours)"
                            else -> ""
                        }

                        // Unknown type strings map to EARNING_CREDIT.
                        Transaction(
                            id = dto.id,
                            taskId = dto.taskId,
                            taskTitle = title,
                            amount = dto.amount,
                            type = when (dto.type) {
                                "EARNING_CREDIT" -> TransactionType.EARNING_CREDIT
                                "WITHDRAWAL" -> TransactionType.WITHDRAWAL
                                "REFUND" -> TransactionType.REFUND
                                "TASK_PAYMENT_HOLD" -> TransactionType.TASK_PAYMENT_HOLD
                                else -> TransactionType.EARNING_CREDIT
                            },
                            status = when {
                                // REFUNDED takes precedence over the payout checks. Any status
                                // that is neither completed nor pending falls through to
                                // COMPLETED.
                                dto.status == "REFUNDED" -> TransactionStatus.REFUNDED
                                isPayoutCompleted -> TransactionStatus.COMPLETED
                                isPayoutPending -> TransactionStatus.PENDING
                                else -> TransactionStatus.COMPLETED
                            },
                            payoutUtr = finalPayoutUtr,
                            upiRef = dto.upiId,
                            description = localDescription
                        )
                    }
                    
                    // Merge with existing local transactions
                    val serverIds = mapped.map { it.id }.toSet()
                    // One withdrawal in the server response is enough to drop every local-only
                    // withdrawal, on the assumption that the server list covers them.
                    val hasServerWithdrawals = mapped.any { it.type == TransactionType.WITHDRAWAL }
                    // Keeps only local transactions that the server did not return, that are not
                    // superseded withdrawals and that are not mock entries. Locally created holds,
                    // earnings and refunds therefore survive a refresh.
                    val preservedLocalTxs = _transactions.value.filter { localTx: Transaction ->
                        // If it's already in server response, we use server version, so don't preserve local here
                        if (serverIds.contains(localTx.id)) return@filter false
                        
                        // Drop local WITHDRAWAL transactions if the server response contains any withdrawals
                        // or if the transaction ID starts with the local fallback prefix
                        if (localTx.type == TransactionType.WITHDRAWAL && (hasServerWithdrawals || localTx.id.startsWith("tx_wd_"))) {
                            // Withdrawals whose id starts with "tx_wd_" are dropped even when the
                            // server returned no withdrawals.
                            return@filter false
                        }
                        
                        // Drop mock transactions
                        val isMockOrPending = localTx.id.startsWith("tx_mock_")
                        // Entries whose id starts with "tx_mock_" are never carried over.
                        if (isMockOrPending) {
                            return@filter false
                        }
                        
                        // Otherwise keep the local transaction
                        true
                    }
                    // Local-only entries come first and server records after. The filter already
                    // removed server ids from the local list, so distinctBy only collapses
                    // duplicates within each group.
                    val mergedTxs = (preservedLocalTxs + mapped).distinctBy { it.id }
                    
                    // The list is replaced and persisted only when the transactions request
                    // succeeds. A failed request leaves the current list untouched.
                    _transactions.value = mergedTxs
                    // PERSIST: Save merged transactions to session
                    sessionManager.saveTransactions(mergedTxs, targetUserId)
                }
            } catch (txErr: Exception) {
                println("PaymentRepository: Transactions fetch warning: ${txErr.message}")
            }
        } catch (e: Exception) {
            // Catches failures outside the two inner blocks, such as an exception from
            // getJwtToken, so refreshWallet never throws to its callers.
            println("PaymentRepository: Failed to refresh wallet from backend: ${e.message}")
        }
    }

    /**
     * Sent without an auth header. Blank UPI ids or payee names from the server are ignored, so a
     * stored value is never overwritten with a blank one.
     */
    private suspend fun refreshPaymentConfig() = withContext(Dispatchers.Default) {
        try {
            val response = ApiClient.walletApiService.getPaymentConfig()
            if (response.isSuccessful && response.body() != null) {
                val config = response.body()!!
                if (config.upiId.isNotBlank()) {
                    _escrowUpiId.value = config.upiId
                    sessionManager.escrowUpiId = config.upiId
                }
                if (config.payeeName.isNotBlank()) {
                    _escrowPayeeName.value = config.payeeName
                    sessionManager.escrowPayeeName = config.payeeName
                }
                println("PaymentRepository: 💳 Payment config synced: ${config.upiId}")
            }
        } catch (e: Exception) {
            println("PaymentRepository: Payment config fetch skipped: ${e.message}")
        }
    }

    // Pay to Hold (Escrow contribution from buyer/poster to platform)
    fun holdPayment(taskId: String, taskTitle: String, amount: Double): Transaction {
        // May be null. The null is passed through to saveTransactions as the user id.
        val targetUserId = sessionManager.userId
        
        // Record the escrow hold as a negative transaction
        val holdTransaction = Transaction(
            id = "tx_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
            taskId = taskId,
            taskTitle = taskTitle,
            amount = -amount,
            type = TransactionType.TASK_PAYMENT_HOLD,
            description = "Held in escrow for task: $taskTitle"
        )

        // The id comes from the current epoch millisecond. Two holds created in the same
        // millisecond share an id, and this filter drops the older one so the new hold replaces it
        // at the head of the list.
        val updatedTxs = listOf(holdTransaction) + _transactions.value.filter { it.id != holdTransaction.id }
        _transactions.value = updatedTxs
        sessionManager.saveTransactions(updatedTxs, targetUserId)

        // Only the transaction list changes; the available balance is not reduced by a hold.
        return holdTransaction
    }

    // Release Payment (Credit earnings of 90% to performer upon completion)
    fun releasePayment(taskId: String, taskTitle: String, amount: Double): Transaction {
        val targetUserId = sessionManager.userId
        
        // Performer earns 90% of the amount
        val earningAmount = if (amount > 0.0) 0.9 * amount else 0.0

        // The credit is 90% of a positive amount. For example, 500.0 credits 450.0, while zero or
        // a negative amount credits 0.0.
        val earningTransaction = Transaction(
            id = "tx_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
            taskId = taskId,
            taskTitle = taskTitle,
            amount = earningAmount,
            type = TransactionType.EARNING_CREDIT,
            status = TransactionStatus.COMPLETED,
            description = "Earning credited for completing: $taskTitle"
        )

        val updatedTxs = listOf(earningTransaction) + _transactions.value.filter { it.id != earningTransaction.id }
        _transactions.value = updatedTxs
        sessionManager.saveTransactions(updatedTxs, targetUserId)

        // Credit performer wallet
        _availableBalance.value += earningAmount
        // This local increase to monthly earnings lasts until the next successful wallet summary
        // overwrites it.
        _monthlyEarnings.value += earningAmount
        // Hands the updated balance to the auth repository before it is persisted to the session.
        authRepository.updateWalletBalance(_availableBalance.value)
        // PERSIST: Save updated balance to session
        sessionManager.saveWalletBalance(_availableBalance.value, targetUserId)

        println("PaymentRepository: 💰 Released ₹$earningAmount earning for task $taskId. New balance: ₹${_availableBalance.value}")
        
        return earningTransaction
    }

    // Refund Payment (back to buyer/poster wallet from escrow upon cancellation)
    fun refundPayment(taskId: String, taskTitle: String, amount: Double): Transaction {
        val targetUserId = sessionManager.userId
        
        // Built with REFUNDED status and a positive amount, and added in full to the available
        // balance but not to monthly earnings. It uses the same millisecond-based id and
        // replace-on-collision rule as holdPayment.
        val refundTransaction = Transaction(
            id = "tx_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
            taskId = taskId,
            taskTitle = taskTitle,
            amount = amount,
            type = TransactionType.REFUND,
            status = TransactionStatus.REFUNDED,
            description = "Refund released for cancelled task: $taskTitle"
        )

        val updatedTxs = listOf(refundTransaction) + _transactions.value.filter { it.id != refundTransaction.id }
        _transactions.value = updatedTxs
        sessionManager.saveTransactions(updatedTxs, targetUserId)

        _availableBalance.value += amount
        authRepository.updateWalletBalance(_availableBalance.value)
        // PERSIST: Save updated balance to session
        sessionManager.saveWalletBalance(_availableBalance.value, targetUserId)

        return refundTransaction
    }

    /**
     * Returns Result instead of throwing. Local state changes only through the refreshWallet call
     * after a successful request.
     */
    suspend fun withdrawFunds(amount: Double, upiId: String?): Result<Boolean> = withContext(Dispatchers.Default) {
        // Written as a negated comparison so NaN is rejected along with zero and negative amounts,
        // since NaN > 0.0 is false.
        if (!(amount > 0.0)) {
            return@withContext Result.failure(Exception("Invalid amount"))
        }
        try {
            val jwt = authRepository.getJwtToken()
            val authHeader = if (!jwt.isNullOrBlank()) "Bearer $jwt" else null

            val response = ApiClient.walletApiService.withdrawFunds(
                WithdrawalRequestDto(amount = amount, upiId = upiId),
                authHeader
            )

            if (!response.isSuccessful) {
                // Builds the failure message through errorMessage with a fallback text for an
                // unsuccessful response.
                val err = response.errorMessage("Withdrawal failed")
                println("PaymentRepository: Withdrawal error: $err")
                return@withContext Result.failure(Exception(err))
            }
            
            // Sync wallet state from backend after successful withdrawal
            refreshWallet()
            // Success is reported even if the refresh could not reach the server, because
            // refreshWallet handles its own errors.
            Result.success(true)
        } catch (e: Exception) {
            println("PaymentRepository: Could not sync withdraw to backend: ${e.message}")
            // Parse useful timeout / connection error messages for the UI
            val userFriendlyError = when {
                // Matching ignores case and stops at the first hit, so a message containing
                // "timeout" gets the timeout text even if it also mentions connecting.
                e.message?.contains("timeout", ignoreCase = true) == true ->
                    "Withdrawal request timed out. Please check your internet connection or try again."
                e.message?.contains("connect", ignoreCase = true) == true ->
                    "Unable to reach server. Please check your internet connection."
                e.message?.contains("Failed to connect", ignoreCase = true) == true ->
                    "Unable to reach server. Please check your internet connection."
                else -> e.message ?: "Withdrawal failed. Please try again."
            }
            Result.failure(Exception(userFriendlyError))
        }
    }

    /**
     * Updates local wallet state when a payout is completed.
     * Persists payoutUtr so it survives wallet refreshes.
     */
    fun completePayoutLocally(payoutId: String, utr: String, amount: Double? = null) {
        // Completes a withdrawal on the device: it records the payout UTR and marks the matching
        // withdrawal as transferred.
        val targetUserId = sessionManager.userId
        
        // Store payout UTR locally and persist to session
        if (payoutId.isNotBlank()) {
            // The UTR is cached before the list is updated. A later refreshWallet then marks the
            // matching server record completed even if that withdrawal is not yet in the local
            // list.
            _completedPayoutUtrs[payoutId] = utr
            sessionManager.saveCompletedPayoutUtr(payoutId, utr, targetUserId)
        }

        // Only a WITHDRAWAL whose id equals payoutId is rewritten. If none matches, the list is
        // unchanged but still persisted, and the amount argument is not used.
        val updatedTxs = _transactions.value.map { tx ->
            if (tx.type == TransactionType.WITHDRAWAL && tx.id == payoutId) {
                _completedPayoutUtrs[tx.id] = utr
                sessionManager.saveCompletedPayoutUtr(tx.id, utr, targetUserId)
                tx.copy(
                    status = TransactionStatus.COMPLETED,
                    payoutUtr = utr,
                    description = "Transferred • UTR: $utr"
                )
            } else {
                tx
            }
        }
        _transactions.value = updatedTxs
        // PERSIST: Save to session
        sessionManager.saveTransactions(updatedTxs, targetUserId)
    }

    /**
     * Shows the direct UPI payment at once as a local escrow hold, then records it with the
     * backend. On success the local hold is swapped for the server record and the wallet is
     * refreshed; on an error response or exception the local hold is removed again.
     */
    suspend fun submitDirectUpiPayment(
        taskId: String,
        taskTitle: String,
        amount: Double,
        utrNumber: String,
        payerPhone: String? = null,
        upiApp: String? = null,
        rawResponse: String? = null
    ): Result<Transaction> = withContext(Dispatchers.Default) {
        val targetUserId = sessionManager.userId
        
        // Local optimistic update so the UI updates right away
        val holdTx = Transaction(
            id = "tx_${kotlinx.datetime.Clock.System.now().toEpochMilliseconds()}",
            taskId = taskId,
            taskTitle = taskTitle,
            amount = -amount,
            type = TransactionType.TASK_PAYMENT_HOLD,
            description = "Direct UPI Escrow (UTR: $utrNumber)"
        )
        // Prepended without removing an entry of the same id, unlike holdPayment, so a
        // same-millisecond id collision leaves two entries sharing one id.
        val updated = listOf(holdTx) + _transactions.value
        _transactions.value = updated
        sessionManager.saveTransactions(updated, targetUserId)

        // Sync with backend
        try {
            val jwt = authRepository.getJwtToken()
            val authHeader = if (!jwt.isNullOrBlank()) "Bearer $jwt" else null
            val response = ApiClient.walletApiService.submitDirectUpiPayment(
                DirectUpiPaymentRequestDto(
                    taskId = taskId,
                    taskTitle = taskTitle,
                    amount = amount,
                    utrNumber = utrNumber,
                    payerPhone = payerPhone,
                    upiApp = upiApp,
                    rawResponse = rawResponse
                ),
                authHeader
            )
            if (response.isSuccessful && response.body() != null) {
                val dto = response.body()!!
                // The server record is always stored as a completed TASK_PAYMENT_HOLD. Missing
                // title and description fall back to the submitted title and a fixed label.
                val realTx = Transaction(
                    id = dto.id,
                    taskId = dto.taskId,
                    taskTitle = dto.taskTitle ?: taskTitle,
                    amount = dto.amount,
                    type = TransactionType.TASK_PAYMENT_HOLD,
                    status = TransactionStatus.COMPLETED,
                    description = dto.description ?: "Direct UPI Escrow"
                )
                // Replace the local hold with the server record; refreshWallet reloads the transaction list
                val replaced = _transactions.value.map { if (it.id == holdTx.id) realTx else it }
                // The swap is persisted before the refresh. refreshWallet keeps it only if the
                // server also returns that id or if it passes the local-only filter.
                _transactions.value = replaced
                sessionManager.saveTransactions(replaced, targetUserId)
                // Failures inside the refresh are swallowed, so Result.success is returned with
                // the server record regardless.
                refreshWallet()
                Result.success(realTx)
            } else {
                // Rolls back the optimistic hold so a rejected payment does not stay in the list.
                removeLocalTransaction(holdTx.id, targetUserId)
                Result.failure(Exception(response.errorMessage("Direct UPI payment failed")))
            }
        } catch (e: Exception) {
            println("PaymentRepository: Backend sync failed for direct UPI payment: ${e.message}")
            // The original exception is returned unchanged, unlike the friendlier messages built
            // in withdrawFunds.
            removeLocalTransaction(holdTx.id, targetUserId)
            Result.failure(e)
        }
    }

    /**
     * Removes every entry with this id from memory and rewrites the stored list for the given
     * user, which may be null.
     */
    private fun removeLocalTransaction(txId: String, userId: String?) {
        val remaining = _transactions.value.filter { it.id != txId }
        _transactions.value = remaining
        sessionManager.saveTransactions(remaining, userId)
    }

    /**
     * Adds no local entry before the call. The list changes only through refreshWallet, which runs
     * before the returned Transaction is built from the response body.
     */
    suspend fun payTaskFromWallet(taskId: String, taskTitle: String, amount: Double): Result<Transaction> = withContext(Dispatchers.Default) {
        // Resolved but not used in the rest of this function.
        val targetUserId = sessionManager.userId
        try {
            val jwt = authRepository.getJwtToken()
            val authHeader = if (!jwt.isNullOrBlank()) "Bearer $jwt" else null
            val response = ApiClient.walletApiService.payTaskFromWallet(
                WalletPayTaskRequestDto(taskId = taskId, taskTitle = taskTitle, amount = amount),
                authHeader
            )
            if (response.isSuccessful && response.body() != null) {
                refreshWallet()
                val dto = response.body()!!
                val realTx = Transaction(
                    id = dto.id,
                    taskId = dto.taskId,
                    taskTitle = dto.taskTitle ?: taskTitle,
                    amount = dto.amount,
                    type = TransactionType.TASK_PAYMENT_HOLD,
                    status = TransactionStatus.COMPLETED,
                    description = dto.description ?: "Wallet Escrow Payment"
                )
                Result.success(realTx)
            } else {
                Result.failure(Exception(response.errorMessage("Wallet payment failed")))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Relays the payment order request and returns the response body unchanged, without touching
     * any wallet state.
     */
    suspend fun createPaymentOrder(
        taskId: String,
        amount: Double,
        customerId: String,
        customerPhone: String
    ): Result<PaymentOrderResponseDto> = withContext(Dispatchers.Default) {
        try {
            val jwt = authRepository.getJwtToken()
            val authHeader = if (!jwt.isNullOrBlank()) "Bearer $jwt" else null
            val req = PaymentOrderRequestDto(
                taskId = taskId,
                amount = amount,
                customerId = customerId,
                customerPhone = customerPhone
            )
            val response = ApiClient.walletApiService.createPaymentOrder(req, authHeader)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                // Any non-success response, or a success with an empty body, becomes a failure
                // built from errorMessage with a fallback text.
                Result.failure(Exception(response.errorMessage("Failed to create payment order")))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
