/*
 * Passes the quote's id and status ACCEPTED, with null amount and message, to the update callback.
 */
package com.zaltero.ui.screens.social

import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto

suspend fun acceptQuote(
    onUpdateQuote: suspend (Long, String, Double?, String?) -> Result<BusinessQuoteApiDto>,
    quote: BusinessQuoteApiDto,
) {
    onUpdateQuote(quote.id, "ACCEPTED", null, null)
}
