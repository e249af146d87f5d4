package com.zaltero.data.repository

import com.zaltero.domain.model.ReportCategory
import com.zaltero.domain.model.SafetyReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.datetime.Clock

class SafetyRepository {
    companion object {
        val instance: SafetyRepository by lazy { SafetyRepository() }
        @JvmName("sharedInstance") fun getInstance(): SafetyRepository = instance
    }

    private val scope = CoroutineScope(Dispatchers.Default)
    
    private val _reports = MutableStateFlow<List<SafetyReport>>(emptyList())
    val reports: StateFlow<List<SafetyReport>> = _reports.asStateFlow()

    /**
     * Submits a safety report against a user and syncs it to the backend in the background.
     */
    fun submitReport(
        taskId: String?,
        reportedUserId: String,
        reporterId: String,
        category: ReportCategory,
        details: String
    ): SafetyReport {
        // Id comes from the millisecond clock, so two reports submitted in the same millisecond
        // share an id.
        val timestamp = Clock.System.now().toEpochMilliseconds()
        val report = SafetyReport(
            id = "report_$timestamp",
            taskId = taskId,
            reportedUserId = reportedUserId,
            reportingUserId = reporterId,
            category = category,
            details = details
        )
        // Local list is updated before the backend call, newest first, and is rolled back if
        // the sync fails.
        _reports.value = listOf(report) + _reports.value

        // Asynchronously push to PostgreSQL database via backend REST API
        scope.launch {
            try {
                // A missing or blank token becomes null and is passed as null.
                val token = AuthRepository.instance.jwtToken?.takeIf { it.isNotBlank() }?.let { "Bearer $it" }
                val requestDto = com.zaltero.data.remote.dto.SafetyReportRequestDto(
                    taskId = taskId,
                    reportedUserId = reportedUserId,
                    category = category.name,
                    details = details
                )
                val response = com.zaltero.data.remote.ApiClient.safetyApiService.submitReport(requestDto, token)
                // A non-success response is logged and the report is removed from the local list.
                if (response.isSuccessful) {
                    println("SafetyRepository: ✅ Successfully filed safety report in PostgreSQL for user: $reportedUserId")
                } else {
                    println("SafetyRepository: Backend rejected safety report: HTTP ${response.code()}")
                    _reports.update { list -> list.filterNot { it === report } }
                }
            } catch (e: Exception) {
                println("SafetyRepository: Could not sync safety report to backend: ${e.message}")
                _reports.update { list -> list.filterNot { it === report } }
            }
        }

        // Returns before the background sync completes.
        return report
    }
}
