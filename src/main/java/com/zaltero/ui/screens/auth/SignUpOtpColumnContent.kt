/*
 * Draws the OTP step of sign-up in a Column: a line naming the phone number with a +91 prefix, a
 * single-line numeric text field, and an optional error line under it. All three read MutableState
 * objects handed in by the caller, so the caller owns the values and recomposes this content when
 * they change. Edits to the field go through OtpCodeInputHandler, which writes filtered text into
 * otpCode.
 */
package com.zaltero.ui.screens.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

internal class SignUpOtpColumnContent(
    private val phone: MutableState<String>,
    private val otpCode: MutableState<String>,
    private val otpError: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        Column {
            Text("An OTP has been sent to +91 ${phone.value}")
            Spacer(Modifier.height(12.dp))
            // remember with no keys builds the handler once and keeps it across recompositions, so
            // the text field gets the same callback each time, still bound to the first otpCode
            // passed in.
            val onValueChange = remember { OtpCodeInputHandler(otpCode) }
            OutlinedTextField(
                value = otpCode.value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletons.SignUpScreenKt.lambda_13,
                isError = otpError.value != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
            )
            // The error text appears only while otpError is non-null, the same condition that sets
            // isError on the field above.
            otpError.value?.let {
                Text(
                    it,
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
