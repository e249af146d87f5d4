/*
 * Sends a quote built from the form's current text states inside a coroutine on the given scope,
 * setting isSubmitting around the suspend call so the button label can follow it.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitQuoteAction(
    private val coroutineScope: CoroutineScope,
    private val requiresQuantity: Boolean,
    private val onSubmitQuote: suspend (String, Double, Int?, String) -> Result<BusinessQuoteApiDto>,
    private val type: String,
    private val amountStr: MutableState<String>,
    private val quantityStr: MutableState<String>,
    private val isSubmitting: MutableState<Boolean>,
    private val messageStr: MutableState<String>,
    private val showSubmitForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // An empty or unparsable amount is sent as 0.0, e.g. "12.5" gives 12.5 but "abc" gives
            // 0.0.
            val amt = amountStr.value.toDoubleOrNull() ?: 0.0
            // Quantity is null when not required or when the text is no whole number, e.g. "3"
            // gives 3 but "3.5" gives null.
            val qty = if (requiresQuantity) quantityStr.value.toIntOrNull() else null
            isSubmitting.value = true
            val result = onSubmitQuote(type, amt, qty, messageStr.value)
            isSubmitting.value = false
            // The form closes only when the call returns a successful Result.
            if (result.isSuccess) showSubmitForm.value = false
        }
    }
}
