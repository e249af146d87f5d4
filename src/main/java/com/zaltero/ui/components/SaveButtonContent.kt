/*
 * Renders a Save button that, when clicked, shows a small spinner, waits 600 ms, then clears the
 * caller's scanned UPI text and closes its dialog, all through MutableState values the caller owns
 * and observes.
 */
package com.zaltero.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.ui.theme.white
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SaveButtonContent(
    scope: CoroutineScope, 
    isSaving: MutableState<Boolean>, 
    tempScannedUpi: MutableState<String>, 
    showSaveUpiDialog: MutableState<Boolean>
) {
    Button(
        onClick = {
            scope.launch {
                // Setting this disables the button and switches its content to the spinner below.
                isSaving.value = true
                delay(600)
                tempScannedUpi.value = ""
                showSaveUpiDialog.value = false
                // Cleared last so the button re-enables only after the text and dialog state are
                // reset.
                isSaving.value = false
            }
        },
        enabled = !isSaving.value
    ) {
        if (isSaving.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp), 
                color = white, 
                strokeWidth = 2.dp
            )
        } else {
            Text("Save")
        }
    }
}
