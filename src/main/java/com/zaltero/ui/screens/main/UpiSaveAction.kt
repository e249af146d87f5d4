/*
 * Sends an empty UPI ID to the user API and, on success, clears it in the auth repository and in
 * the screen's shared state. Invoking it sets the saving flag at once and then launches a
 * coroutine in the given scope. The finally block resets that flag whatever the outcome. Error
 * responses and exceptions only show a toast, leaving the saved ID, input text and editor state
 * unchanged.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.data.local.SessionManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Clears the saved UPI ID on the server and in the local state.
 */
internal class UpiSaveAction(
    private val coroutineScope: CoroutineScope,
    private val isSavingUpi: MutableState<Boolean>,
    private val sessionManager: SessionManager,
    private val savedUpiId: MutableState<String>,
    private val upiInputText: MutableState<String>,
    private val isUpiExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isSavingUpi.value = true
        coroutineScope.launch {
            try {
                // The JWT is read when the request is made and sent as a Bearer authorization
                // header.
                val response = com.zaltero.data.remote.ApiClient.userApiService.updateUpiId(
                    mapOf("upiId" to ""),
                    "Bearer ${sessionManager.getJwtToken()}"
                )
                // isSuccessful holds only for a 2xx status code.
                if (response.isSuccessful) {
                    com.zaltero.data.repository.AuthRepository.getInstance().updateUpiId("")
                    savedUpiId.value = ""
                    upiInputText.value = ""
                    com.zaltero.ui.ZalteroPlatform.showToast("UPI ID cleared successfully!")
                    // The editor is collapsed only after a successful clear.
                    isUpiExpanded.value = false
                } else {
                    // If there is no error body, the toast shows "null" in its place.
                    val errBody = response.errorBody()?.string()
                    com.zaltero.ui.ZalteroPlatform.showToast("Failed to clear: $errBody")
                }
            } catch (e: CancellationException) {
                // Rethrowing lets cancellation propagate instead of being reported as a network
                // error, and the finally block still runs.
                throw e
            } catch (e: Exception) {
                com.zaltero.ui.ZalteroPlatform.showToast("Network error: ${e.message}")
            } finally {
                isSavingUpi.value = false
            }
        }
    }
}
