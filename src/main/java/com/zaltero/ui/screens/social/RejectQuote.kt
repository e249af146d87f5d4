/*
 * Passes the quote's id and status REJECTED, with null amount and message, to the update callback.
 */
package com.zaltero.ui.screens.social

import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto

suspend fun rejectQuote(
    onUpdateQuote: suspend (Long, String, Double?, String?) -> Result<BusinessQuoteApiDto>,
    quote: BusinessQuoteApiDto,
) {
    onUpdateQuote(quote.id, "REJECTED", null, null)
}
