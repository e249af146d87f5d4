/*
 * Sends the support dialog's text as a safety report and reflects progress and outcome in shared
 * Compose state. Invoking it sets the submitting flag, then launches a coroutine that posts the
 * request with the session's bearer token. On success it shows a toast, closes the dialog and
 * clears the text; an error response or an exception only shows a toast and keeps the text.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.SafetyReportRequestDto
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SupportSubmitAction(
    private val coroutineScope: CoroutineScope, 
    private val isSubmittingSupport: MutableState<Boolean>, 
    private val sessionManager: SessionManager, 
    private val supportText: MutableState<String>, 
    private val showSupportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The flag is set before the launch, so the spinner appears at once.
        isSubmittingSupport.value = true
        coroutineScope.launch {
            try {
                val token = "Bearer ${sessionManager.jwtToken}"
                // Support tickets are filed as safety reports with no target
                val request = SafetyReportRequestDto(
                    null,
                    "SYSTEM",
                    "CUSTOMER_SUPPORT",
                    supportText.value
                )
                val response = ApiClient.safetyApiService.submitReport(request, token)
                if (response.isSuccessful) {
                    ZalteroPlatform.showToast("Ticket submitted successfully!")
                    showSupportDialog.value = false
                    supportText.value = ""
                } else {
                    ZalteroPlatform.showToast("Failed to submit: ${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                ZalteroPlatform.showToast("Network error: ${e.message}")
            } finally {
                // This runs on every path, so the spinner is cleared after failures too.
                isSubmittingSupport.value = false
            }
        }
    }
}
