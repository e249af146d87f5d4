/*
 * Renders the two buttons of the restore dialog, and both hide the dialog first. Restore Account
 * then runs onVerified. Continue Deletion hands off to restoreDialogDismiss, which deletes the
 * account, logs out and goes back on a background coroutine.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zaltero.data.repository.AuthRepository
import com.zaltero.ui.theme.Primary
import com.zaltero.ui.theme.Slate400

@Composable
internal fun otpVerifiedButtons(
    onVerified: () -> Unit,
    showRestoreDialog: MutableState<Boolean>,
    authRepo: AuthRepository,
    onBack: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // This is keyed only on onVerified, so the same lambda survives recomposition and keeps
        // the showRestoreDialog object captured when it was first built.
        val onRestore = remember(onVerified) {
            {
                // The dialog is closed before onVerified runs, so it is already gone when the
                // verified flow continues.
                showRestoreDialog.value = false
                onVerified()
            }
        }
        Button(
            onClick = onRestore,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Primary)
        ) {
            Text("Restore Account", fontWeight = FontWeight.Bold)
        }
        OutlinedButton(
            onClick = restoreDialogDismiss(showRestoreDialog, authRepo, onBack),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Continue Deletion", fontWeight = FontWeight.Bold, color = Slate400)
        }
    }
}
