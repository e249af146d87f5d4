/*
 * A zero-argument callback that marks a save as in progress, then in a coroutine sends the scanned
 * UPI ID to the server with the session's bearer token. If the server accepts it, the ID is also
 * stored through the auth repository. Each outcome shows a toast. The finally block clears the
 * saving flag and closes the dialog on every path, so the dialog shuts after success, failure or
 * an exception.
 */
package com.zaltero.ui.components

import androidx.compose.runtime.MutableState
import com.zaltero.data.local.SessionManager
import com.zaltero.data.remote.ApiClient
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Saves the scanned UPI ID as the user's default on the server and locally. */
internal class SaveUpiAction(
    private val scope: CoroutineScope,
    private val isSaving: MutableState<Boolean>,
    private val tempScannedUpi: MutableState<String>,
    private val showSaveUpiDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isSaving.value = true
        scope.launch {
            try {
                val authorization = "Bearer " + SessionManager.getInstance().jwtToken
                val body = mapOf("upiId" to tempScannedUpi.value)
                val response = ApiClient.userApiService.updateUpiId(body, authorization)
                if (response.isSuccessful) {
                    // The local copy is updated only after the server reports success, so the two
                    // cannot diverge on a rejected request.
                    AuthRepository.getInstance().updateUpiId(tempScannedUpi.value)
                    ZalteroPlatform.showToast("UPI ID saved as default!")
                } else {
                    ZalteroPlatform.showToast("Failed to save default UPI")
                }
            } catch (e: CancellationException) {
                // Rethrowing keeps the general Exception catch below from swallowing coroutine
                // cancellation; the finally block still runs.
                throw e
            } catch (e: Exception) {
                ZalteroPlatform.showToast("Network error: " + e.message)
            } finally {
                isSaving.value = false
                showSaveUpiDialog.value = false
            }
        }
    }
}
