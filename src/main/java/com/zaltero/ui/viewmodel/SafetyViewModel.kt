/*
 * Exposes the repository's safety reports as a StateFlow and files new reports. The safety
 * repository stores a submission synchronously and returns the report. The report is then also
 * sent to the standing repository in a coroutine on the view model's scope, so that update may
 * finish after the report is returned.
 */
package com.zaltero.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zaltero.data.repository.AuthRepository
import com.zaltero.data.repository.SafetyRepository
import com.zaltero.data.repository.StandingRepository
import com.zaltero.domain.model.ReportCategory
import com.zaltero.domain.model.SafetyReport

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SafetyViewModel(
    private val safetyRepository: SafetyRepository = SafetyRepository.getInstance(),
    private val authRepository: AuthRepository = AuthRepository.getInstance(),
    private val standingRepository: StandingRepository = StandingRepository.getInstance(),
) : ViewModel() {

    val reports: StateFlow<List<SafetyReport>> = safetyRepository.reports

    fun submitReport(
        taskId: String?,
        reportedUserId: String,
        category: ReportCategory,
        details: String
    ): SafetyReport {
        // With no signed-in user, the literal "user_me" becomes the reporter id.
        val currentUserId = authRepository.currentUser.value?.id ?: "user_me"
        val report = safetyRepository.submitReport(
            taskId = taskId,
            reportedUserId = reportedUserId,
            reporterId = currentUserId,
            category = category,
            details = details
        )
        // Also record the report against the reported user's standing.
        viewModelScope.launch { standingRepository.reportUser(reportedUserId, taskId, "${category.name}: $details") }
        return report
    }
}
