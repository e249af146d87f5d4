/*
 * Keeps the user's penalty standing in a StateFlow, starting from the strike count cached in
 * SessionManager and then syncing with the backend in the background as soon as the repository is
 * created. recordPenalty applies a strike locally, saves the new count and reports it to the
 * backend without waiting. refreshStanding replaces local state with the server's view when the
 * call succeeds, and otherwise returns the current local value. reportUser sends a report and
 * refreshes on success. Network errors in these paths are caught and printed rather than thrown.
 */
package com.zaltero.data.repository

import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.UserReportRequestDto
import com.zaltero.domain.model.PenaltyRecord
import com.zaltero.domain.model.StandingTone
import com.zaltero.domain.model.UserStanding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

class StandingRepository(
    private val sessionManager: SessionManager = SessionManager.instance
) {
    companion object {
        /**
         * Lazy shared instance using SessionManager.instance; the constructor stays public, so
         * other instances can exist, each with its own state and its own startup refresh.
         */
        val instance by lazy { StandingRepository() }
        @JvmName("sharedInstance") fun getInstance(): StandingRepository = instance
    }

    /**
     * Scope with no parent job on the Default dispatcher; it runs the startup refresh and the
     * background report, so that work outlives whoever triggered it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Read once at construction; later changes to the cached count do not reach this value.
     */
    private val initialPenaltyCount = sessionManager.getPenaltyStrikes()
    private val _standing = MutableStateFlow(
        UserStanding(
            penaltyCount = initialPenaltyCount,
            tone = when {
                // For example, a cached count of 2 starts RED and enabled, while 3 or more starts
                // DISABLED with a suspension reason; 0 or a negative count falls to GREEN.
                initialPenaltyCount == 1 -> StandingTone.YELLOW
                initialPenaltyCount == 2 -> StandingTone.RED
                initialPenaltyCount >= 3 -> StandingTone.DISABLED
                else -> StandingTone.GREEN
            },
            isDisabled = initialPenaltyCount >= 3,
            disabledReason = if (initialPenaltyCount >= 3) "Account suspended due to 3 penalty strikes in 30 days." else null
        )
    )
    val standing: StateFlow<UserStanding> = _standing.asStateFlow()

    init {
        // Sync the locally cached standing with the backend on creation
        scope.launch {
            // This refresh can finish after a recordPenalty call, and a successful response then
            // overwrites the local count with the server's.
            refreshStanding()
        }
    }

    fun recordPenalty(taskId: String?, reason: String, type: String) {
        val current = _standing.value
        // Counts from the current value, so the first strike on a GREEN account gives 1 and
        // YELLOW; any count of 3 or more maps to DISABLED.
        val nextStrikes = current.penaltyCount + 1
        
        val nextTone = when (nextStrikes) {
            1 -> StandingTone.YELLOW
            2 -> StandingTone.RED
            else -> StandingTone.DISABLED
        }
        
        val nextDisabled = nextStrikes >= 3
        
        // The record is dated "Just now" and id'd from the epoch milliseconds; a later refresh
        // that returns a penalty list replaces it with server records.
        val penaltyRecord = PenaltyRecord(
            id = "pen_${Clock.System.now().toEpochMilliseconds()}",
            taskId = taskId,
            penaltyType = type,
            reason = reason,
            strikeNumber = nextStrikes,
            date = "Just now"
        )

        // If another update changed the state between the read and here, the CAS fails and the
        // whole method reruns on the newer value. The new record goes at the front, so penalties
        // stay newest first.
        if (!_standing.compareAndSet(current, current.copy(
            penaltyCount = nextStrikes,
            tone = nextTone,
            isDisabled = nextDisabled,
            disabledReason = if (nextDisabled) "Account suspended: Exceeded 3 penalty strikes within 30 days." else null,
            penalties = listOf(penaltyRecord) + current.penalties
        ))) return recordPenalty(taskId, reason, type)

        // Persist strike counter locally
        sessionManager.savePenaltyStrikes(nextStrikes)
        println("StandingRepository: ⚡ Recorded penalty strike #$nextStrikes! Standing tone shifted to: $nextTone")

        // Backend sync background call
        scope.launch {
            try {
                val rawToken = AuthRepository.instance.getJwtToken()
                // A null or blank token sends a null auth header instead of "Bearer ".
                val token = if (!rawToken.isNullOrBlank()) "Bearer $rawToken" else null
                val currentUser = AuthRepository.instance.currentUser.value
                // The report names the signed-in user, or a fixed fallback id when none is loaded.
                val userId = currentUser?.id ?: "usr_demo_user"

                ApiClient.userApiService.reportUser(
                    UserReportRequestDto(
                        reportedUserId = userId,
                        taskId = taskId,
                        reason = reason,
                        reportedUserRole = "CONSUMER"
                    ),
                    authHeader = token
                )
            } catch (e: Exception) {
                // A failed report is only printed; the local strike and saved count stay in place.
                println("StandingRepository: Backend penalty sync notice: ${e.message}")
            }
        }
    }

    suspend fun refreshStanding(): UserStanding = withContext(Dispatchers.Default) {
        try {
            val rawToken = AuthRepository.instance.getJwtToken()
            val token = if (!rawToken.isNullOrBlank()) "Bearer $rawToken" else null

            val response = ApiClient.userApiService.getMyStanding(token)
            if (response.isSuccessful && response.body() != null) {
                val dto = response.body()!!
                // Unknown or missing tones fall back to the count: for example, tone "ORANGE" with
                // count 2 gives RED, count 5 gives DISABLED, and 0 gives GREEN.
                val tone = when (dto.themeTone) {
                    "GREEN" -> StandingTone.GREEN
                    "YELLOW" -> StandingTone.YELLOW
                    "RED" -> StandingTone.RED
                    "DISABLED" -> StandingTone.DISABLED
                    else -> when (dto.penaltyCount) {
                        1 -> StandingTone.YELLOW
                        2 -> StandingTone.RED
                        3 -> StandingTone.DISABLED
                        else -> if (dto.penaltyCount >= 3) StandingTone.DISABLED else StandingTone.GREEN
                    }
                }

                // strikeNumber defaults to 1, and the date keeps the first 10 characters of
                // createdAt, e.g. the date part of an ISO timestamp.
                val mappedPenalties = dto.penalties?.map { remote ->
                    PenaltyRecord(
                        id = remote.id,
                        taskId = remote.taskId,
                        penaltyType = remote.penaltyType,
                        reason = remote.reason,
                        strikeNumber = remote.strikeNumber ?: 1,
                        date = remote.createdAt?.take(10) ?: "Recent"
                    )
                } ?: _standing.value.penalties

                val updatedStanding = UserStanding(
                    penaltyCount = dto.penaltyCount,
                    penaltyResetDate = dto.penaltyResetAt,
                    daysUntilReset = dto.daysUntilReset,
                    tone = tone,
                    isDisabled = dto.isDisabled,
                    disabledUntil = dto.disabledUntil,
                    disabledReason = dto.disabledReason,
                    penalties = mappedPenalties
                )

                // When the server sends no list, the penalties are read again at update time, so
                // records added meanwhile by recordPenalty are kept; every other field is taken
                // from the server.
                _standing.update { latest -> if (dto.penalties == null) updatedStanding.copy(penalties = latest.penalties) else updatedStanding }
                // Keeps the cached count in step with the server so the next construction starts
                // from it.
                sessionManager.savePenaltyStrikes(dto.penaltyCount)
                println("StandingRepository: Synced standing from backend: strikes=${dto.penaltyCount}, tone=$tone, disabled=${updatedStanding.isDisabled}")
                return@withContext updatedStanding
            }
        } catch (e: Exception) {
            println("StandingRepository: Could not reach backend standing API, using local standing: ${e.message}")
        }

        // Reached on a non-success response, a null body or any exception; state is left
        // unchanged.
        _standing.value
    }

    /**
     * Returns true only for a successful response; the follow-up refresh catches its own errors,
     * so it cannot turn that into false.
     */
    suspend fun reportUser(reportedUserId: String, taskId: String?, reason: String): Boolean = withContext(Dispatchers.Default) {
        try {
            val rawToken = AuthRepository.instance.getJwtToken()
            val token = if (!rawToken.isNullOrBlank()) "Bearer $rawToken" else null
            
            val request = UserReportRequestDto(
                reportedUserId = reportedUserId,
                taskId = taskId,
                reason = reason
            )
            val response = ApiClient.userApiService.reportUser(request, token)
            if (response.isSuccessful) {
                refreshStanding()
                return@withContext true
            }
            return@withContext false
        } catch (e: Exception) {
            println("StandingRepository: Error reporting user: ${e.message}")
            return@withContext false
        }
    }
}
