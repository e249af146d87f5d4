/*
 * Click handler that sets the deleting flag, then in a coroutine sends the trimmed reason to the
 * repository's account deletion. When the call returns, the dialog closes and the flag clears. On
 * success it shows a toast and runs the logout callback; on failure it opens the error dialog.
 */
package com.zaltero.ui.screens.main

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.ZalteroPlatform
import kotlinx.coroutines.launch

internal class DeleteAccountClick(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val isDeleting: MutableState<Boolean>,
    private val onLogoutClick: () -> Unit,
    private val deleteReason: MutableState<String>,
    private val showDeleteAccountDialog: MutableState<Boolean>,
    private val showDeleteErrorDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Set before launching so the button shows its spinner at once, while the request is still
        // pending.
        isDeleting.value = true
        coroutineScope.launch {
            val success = AuthRepository.getInstance().deleteAccount(
                reason = deleteReason.value.trim()
            )

            // Hide the dialog once the delete request has finished
            showDeleteAccountDialog.value = false
            isDeleting.value = false

            if (success) {
                ZalteroPlatform.showToast("Account deletion requested. Logging out...")
                onLogoutClick()
            } else {
                // If it failed, show the Error Dialog instead
                showDeleteErrorDialog.value = true
            }
        }
    }
}
