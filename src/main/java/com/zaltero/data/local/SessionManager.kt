package com.zaltero.data.local

import com.russhwolf.settings.Settings
import com.zaltero.domain.model.Transaction
import com.zaltero.domain.model.User
import com.zaltero.domain.model.UserRole
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The signed-in session (user, JWT, role) and the small per-user caches (wallet balance,
 * transactions, payout UTRs) kept in the persistent settings, so they survive a restart.
 * Wallet caches are keyed by user id; calls without a user id store nothing.
 */
class SessionManager(private val settings: Settings = createSettings()) {

    companion object {
        val instance: SessionManager by lazy { SessionManager() }
        @JvmName("sharedInstance") fun getInstance(): SessionManager = instance

        private const val KEY_USER = "session_user"
        private const val KEY_JWT = "session_jwt"
        private const val KEY_ROLE = "session_role"
        private const val KEY_UPI = "saved_upi_id"
        private const val KEY_BUSINESS_MODE = "business_mode"
        private const val KEY_STRIKES = "penalty_strikes"
        private const val KEY_ESCROW_UPI = "escrow_upi_id"
        private const val KEY_ESCROW_PAYEE = "escrow_payee_name"
        private val json = Json { ignoreUnknownKeys = true }
    }

    val jwtToken: String? get() = settings.getStringOrNull(KEY_JWT)
    @JvmName("jwtTokenOrNull") fun getJwtToken(): String? = jwtToken

    val user: User? get() = settings.getStringOrNull(KEY_USER)?.let { runCatching { json.decodeFromString<User>(it) }.getOrNull() }
    @JvmName("userOrNull") fun getUser(): User? = user

    val userId: String? get() = user?.id

    fun getUserRole(): UserRole =
        UserRole.entries.find { it.name == settings.getStringOrNull(KEY_ROLE) } ?: UserRole.REQUESTER

    fun isLoggedIn(): Boolean = user != null

    fun saveSession(user: User, jwtToken: String?, role: UserRole) {
        settings.putString(KEY_USER, json.encodeToString(user))
        if (jwtToken != null) settings.putString(KEY_JWT, jwtToken) else settings.remove(KEY_JWT)
        settings.putString(KEY_ROLE, role.name)
    }

    /** Forgets the signed-in user; the role and the per-user wallet caches stay. */
    fun clearSession() {
        listOf(KEY_USER, KEY_JWT, KEY_UPI, KEY_BUSINESS_MODE, KEY_STRIKES).forEach { settings.remove(it) }
        _businessMode.value = false
    }

    var savedUpiId: String
        get() = settings.getString(KEY_UPI, "")
        set(value) = settings.putString(KEY_UPI, value)

    fun saveUpiId(upiId: String) {
        savedUpiId = upiId
    }

    private val _businessMode = MutableStateFlow(settings.getBoolean(KEY_BUSINESS_MODE, false))
    fun isBusinessMode(): StateFlow<Boolean> = _businessMode.asStateFlow()
    fun setBusinessMode(enabled: Boolean) {
        settings.putBoolean(KEY_BUSINESS_MODE, enabled)
        _businessMode.value = enabled
    }

    var escrowUpiId: String?
        get() = settings.getStringOrNull(KEY_ESCROW_UPI)
        set(value) = if (value != null) settings.putString(KEY_ESCROW_UPI, value) else settings.remove(KEY_ESCROW_UPI)

    var escrowPayeeName: String?
        get() = settings.getStringOrNull(KEY_ESCROW_PAYEE)
        set(value) = if (value != null) settings.putString(KEY_ESCROW_PAYEE, value) else settings.remove(KEY_ESCROW_PAYEE)

    fun getPenaltyStrikes(): Int = settings.getInt(KEY_STRIKES, 0)
    fun savePenaltyStrikes(count: Int) = settings.putInt(KEY_STRIKES, count)

    fun getCompletedPayoutUtrs(userId: String): Map<String, String> =
        settings.getStringOrNull("payout_utrs_$userId")?.let { json.decodeFromString<Map<String, String>>(it) } ?: emptyMap()

    fun saveCompletedPayoutUtr(txId: String, utr: String, userId: String?) {
        if (userId == null) return
        settings.putString("payout_utrs_$userId", json.encodeToString(getCompletedPayoutUtrs(userId) + (txId to utr)))
    }

    fun getTransactions(userId: String): List<Transaction> =
        settings.getStringOrNull("transactions_$userId")?.let { json.decodeFromString<List<Transaction>>(it) } ?: emptyList()

    fun saveTransactions(txs: List<Transaction>, userId: String?) {
        if (userId != null) settings.putString("transactions_$userId", json.encodeToString(txs))
    }

    fun getWalletBalance(userId: String): Double = settings.getDouble("wallet_balance_$userId", 0.0)

    fun saveWalletBalance(balance: Double, userId: String?) {
        if (userId != null) settings.putDouble("wallet_balance_$userId", balance)
    }
}
