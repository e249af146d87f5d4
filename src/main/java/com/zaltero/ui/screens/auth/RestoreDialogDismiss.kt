/*
 * Builds the Continue Deletion handler, which hides the dialog and then runs restoreDeletion on a
 * new Default-dispatcher coroutine.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.runtime.MutableState
import com.zaltero.data.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun restoreDialogDismiss(
    showRestoreDialog: MutableState<Boolean>,
    authRepo: AuthRepository,
    onBack: () -> Unit
): () -> Unit {
    return {
        showRestoreDialog.value = false
        // The scope is created here and belongs to nothing, so leaving the screen does not cancel
        // it.
        CoroutineScope(Dispatchers.Default).launch {
            restoreDeletion(authRepo, onBack)
        }
    }
}
