/*
 * Draws a TextButton whose click handler is a ShowOtpDialogOnClick built on the shared
 * showOtpDialog state.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SignUpTextButtonContent(private val showOtpDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // With no keys, remember keeps the first handler and its showOtpDialog across
        // recompositions.
        val onClick = remember { ShowOtpDialogOnClick(showOtpDialog) }
        TextButton(onClick = onClick, content = ComposableSingletons.SignUpScreenKt.lambda_11)
    }
}
