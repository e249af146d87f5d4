/*
 * Sends the support dialog's text as a customer support report through the safety report API and
 * reports the outcome with a toast. A coroutine launched in the given scope builds a bearer token
 * from the session, posts the payload and, only on a successful response, closes the dialog and
 * clears the text; failures leave both in place for another attempt.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState

import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.remote.dto.SafetyReportRequestDto
import com.zaltero.ui.ZalteroPlatform

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

    class SupportSubmitAction(
        private val scope: CoroutineScope,
        private val isSubmittingSupport: MutableState<Boolean>,
        private val sessionManager: SessionManager,
        private val supportText: MutableState<String>,
        private val showSupportDialog: MutableState<Boolean>
    ) : () ->Unit {
        override fun invoke() {
            // Set synchronously before launching, so the flag is already true when this call
            // returns and stays true while the request runs.
            isSubmittingSupport.value = true
            scope.launch {
                try {
                    val token = "Bearer ${sessionManager.getJwtToken()}"
                    val payload = SafetyReportRequestDto(
                        taskId = null,
                        reportedUserId = "SYSTEM",
                        category = "CUSTOMER_SUPPORT",
                        details = supportText.value
                    )

                    val response = ApiClient.safetyApiService.submitReport(
                        payload,
                        token
                    )

                    if (response.isSuccessful()) {
                        ZalteroPlatform.showToast("Ticket submitted successfully!")
                        showSupportDialog.value = false
                        supportText.value = ""
                    } else {
                        ZalteroPlatform.showToast("Failed to submit: ${response.errorBody()?.string()}")
                    }
                } catch (e: Exception) {
                    ZalteroPlatform.showToast("Network error: ${e.message}")
                } finally {
                    // Runs after success, an error response or an exception alike, so the flag is
                    // always reset.
                    isSubmittingSupport.value = false
                }
            }
        }

    }
