/*
 * Draws an editor panel for a UPI ID: a hint line, a text field with a QR-scanner trailing button,
 * and a right-aligned row of action buttons. All mutable values are MutableState objects owned by
 * the caller and handed to the click handlers, so a handler that writes them makes this panel
 * recompose with the new values. The bottom wrapper builds the class and calls invoke inside its
 * receiver scope.
 */
package com.zaltero.ui.screens.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaltero.data.local.SessionManager
import com.zaltero.ui.theme.primary
import com.zaltero.ui.theme.slate500
import kotlinx.coroutines.CoroutineScope

/**
 * Each field keeps the caller's MutableState reference, so reads here and writes in the handlers
 * hit the same state the caller sees.
 */
class UpiSectionContent(
    private val upiInputText: MutableState<String>,
    private val qrScanner: () -> Unit,
    private val savedUpiId: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val isSavingUpi: MutableState<Boolean>,
    private val sessionManager: SessionManager,
    private val isUpiExpanded: MutableState<Boolean>,
) {
    /**
     * Declared as an extension on AnimatedVisibilityScope, so it can only be invoked inside an
     * AnimatedVisibility content block or another scope of that type.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Padding order matters: the outer 16/8dp sits outside the tinted background and the inner
        // 12dp inside it, so content starts 28dp from the horizontal edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .background(
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                    RoundedCornerShape(12.dp)
                )
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                "Your earnings will be automatically withdrawn to this UPI ID.", 
                color = slate500, 
                style = MaterialTheme.typography.bodySmall
            )
            
            // remember keeps one change handler across recompositions instead of allocating a new
            // one on each keystroke.
            OutlinedTextField(
                value = upiInputText.value,
                onValueChange = remember { UpiInputChangeAction(upiInputText) },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsProfileScreenKt.lambda_1,
                trailingIcon = { QrScannerButton(qrScanner)() },
                shape = RoundedCornerShape(12.dp)
            )
            
            // Alignment.End packs the buttons to the right edge with 8dp gaps, whether one or two
            // are shown.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
            ) {
                // Shown only when a saved ID has visible characters; a saved value of only spaces
                // counts as blank and hides it.
                if (savedUpiId.value.isNotBlank()) {
                    TextButton(
                        onClick = UpiSaveAction(coroutineScope, isSavingUpi, sessionManager, savedUpiId, upiInputText, isUpiExpanded),
                        enabled = !isSavingUpi.value,
                        colors = ButtonDefaults.textButtonColors(contentColor = primary),
                        content = ComposableSingletonsProfileScreenKt.lambda_6
                    )
                }
                
                // Enabled only when no save is running and the input contains "@": "name@bank"
                // enables it, "name" does not. Both buttons disable while isSavingUpi is true.
                Button(
                    onClick = SaveUpiClickHandler(coroutineScope, isSavingUpi, sessionManager, upiInputText, savedUpiId, isUpiExpanded),
                    enabled = !isSavingUpi.value && upiInputText.value.contains("@"),
                    colors = ButtonDefaults.buttonColors(containerColor = primary),
                    content = { SaveButtonContent(isSavingUpi)(this) }
                )
            }
        }
    }
}

/** The UPI editor panel of the earnings card, drawn by UpiSectionContent. */
@Composable
internal fun AnimatedVisibilityScope.UpiInputPanel(
    upiInputTextState: MutableState<String>,
    qrScanner: () -> Unit,
    savedUpiIdState: MutableState<String>,
    coroutineScope: CoroutineScope,
    isSavingUpiState: MutableState<Boolean>,
    sessionManager: SessionManager,
    isUpiExpandedState: MutableState<Boolean>
) = with(
    UpiSectionContent(
        upiInputTextState, qrScanner, savedUpiIdState, coroutineScope,
        isSavingUpiState, sessionManager, isUpiExpandedState
    )
) { invoke() }
