/*
 * Saves the typed UPI ID when invoked as a click callback. It sends the text with the session's
 * bearer token to the user API; on success it records the ID in the auth repository and the
 * saved-ID state and collapses the input, and on failure it only shows a toast.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveUpiClickHandler(
    private val coroutineScope: CoroutineScope,
    private val isSavingUpi: MutableState<Boolean>,
    private val sessionManager: SessionManager,
    private val upiInputText: MutableState<String>,
    private val savedUpiId: MutableState<String>,
    private val isUpiExpanded: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke(): Unit {
        // Set synchronously before the launch and cleared in the finally block, however the
        // request ends.
        isSavingUpi.value = true
        coroutineScope.launch {
            try {
                val authHeader = "Bearer ${sessionManager.getJwtToken()}"
                val body = mapOf("upiId" to upiInputText.value)
                val response = ApiClient.userApiService.updateUpiId(body, authHeader)
                if (response.isSuccessful) {
                    // The input is read again after the request, so text edited in the meantime is
                    // what gets stored.
                    AuthRepository.getInstance().updateUpiId(upiInputText.value)
                    savedUpiId.value = upiInputText.value
                    ZalteroPlatform.showToast("UPI ID saved successfully!")
                    isUpiExpanded.value = false
                } else {
                    ZalteroPlatform.showToast("Failed to save: ${response.errorBody()?.string()}")
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope ends the coroutine rather than showing a
                // network-error toast.
                throw e
            } catch (e: Exception) {
                ZalteroPlatform.showToast("Network error: ${e.message}")
            } finally {
                isSavingUpi.value = false
            }
        }
    }
}
