/*
 * Sends a COUNTER_OFFERED update for a quote, using the amount and message typed into the form
 * state, then hides the counter form.
 */
package com.zaltero.ui.screens.social

import androidx.compose.runtime.MutableState

import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto

suspend fun submitCounterOffer(
    onUpdateQuote: suspend (Long, String, Double?, String?) -> Result<BusinessQuoteApiDto>,
    quote: BusinessQuoteApiDto,
    counterAmount: MutableState<String>,
    counterMessage: MutableState<String>,
    showCounterForm: MutableState<Boolean>,
) {
    // Blank or non-numeric text gives a null amount; for example "12,5" yields null, while "12.5"
    // yields 12.5.
    val amount = readCounterAmount(counterAmount).toDoubleOrNull()
    val message = readCounterMessage(counterMessage)
    val result = onUpdateQuote(quote.id, "COUNTER_OFFERED", amount, message)
    // The form closes only when the update call succeeds; on failure it stays open.
    if (result.isSuccess) {
        setShowCounterForm(showCounterForm, false)
    }
}
