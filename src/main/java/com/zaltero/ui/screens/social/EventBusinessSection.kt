/*
 * Shows the business offers made for an event and lets each side answer them.
 * EventDetailSurfaceContent owns the shared quotes list, builds SubmitQuote and QuoteStatusUpdate
 * against the repository, and draws one QuoteCard per quote; users who are not the organizer also
 * get QuoteOfferForm. Accept, reject and counter all run in this composable's coroutine scope and
 * all go through the single onUpdateQuote function. A LaunchedEffect watches the list for paid
 * quotes this user has not seen yet and raises a banner.
 */
package com.zaltero.ui.screens.social

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.data.remote.dto.social.BusinessQuoteApiDto
import com.zaltero.data.repository.SocialRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Business section: offers businesses send for the event's stalls, ads or sponsorships. The
 * organizer answers them; a business sends one and answers a counter offer.
 */
@Composable
internal fun EventDetailSurfaceContent(
    eventId: String,
    bStalls: Int,
    bOptions: List<String>,
    isEventOrganizer: Boolean,
    myId: String,
    onChatClick: (String) -> Unit,
    quotes: MutableState<List<BusinessQuoteApiDto>>,
    repository: SocialRepository,
) {
    val scope = rememberCoroutineScope()
    // Keyed on eventId, so the helpers are rebuilt when a different event is shown and otherwise
    // keep the same instance across recompositions; both are given the quotes state.
    val submitQuote = remember(eventId) { SubmitQuote(repository, eventId, quotes) }
    val statusUpdate = remember(eventId) { QuoteStatusUpdate(repository, eventId, quotes) }
    // Wraps QuoteStatusUpdate as a plain suspend lambda, so QuoteCard and the accept, reject and
    // counter helpers only depend on this signature.
    val onUpdateQuote: suspend (Long, String, Double?, String?) -> Result<BusinessQuoteApiDto> =
        { id, status, amount, message -> statusUpdate(id, status, amount, message) }
    // Remembered without keys, so the banner flag survives recompositions and is reset only when
    // this section leaves composition.
    val showPaymentBanner = remember { mutableStateOf(false) }
    // LaunchedEffect compares its key by equality, so this effect restarts whenever a different
    // quotes list is assigned.
    LaunchedEffect(quotes.value) {
        // Only PAID quotes whose businessUserId equals myId count. For example, with two paid
        // quotes where one came from another business, only one is checked.
        val paid = quotes.value.filter { it.status == "PAID" && it.businessUserId == myId }
        // Every paid quote is marked seen; the banner shows once for any that was new.
        if (paid.map { PaymentSeenTracker.markSeenAndWasNew(it.id) }.any { it }) setPaymentBannerVisible(showPaymentBanner, true)
    }
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Business Opportunities", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Builds the summary from at most two parts: "N stalls" when bStalls > 0, and the options
        // joined with ", " unless that text is blank. For example, 3 stalls with ["Ads",
        // "Sponsorship"] gives "3 stalls · Ads, Sponsorship".
        val offered = listOfNotNull(if (bStalls > 0) "$bStalls stalls" else null, bOptions.joinToString().ifBlank { null })
        // When both parts are missing, the joined text is blank and the fallback sentence is shown
        // instead.
        Text(offered.joinToString(" · ").ifBlank { "No business opportunities listed." }, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        if (showPaymentBanner.value) {
            Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFE8F5E9)) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 12.dp)) {
                    Text("Payment received for your offer!", modifier = Modifier.weight(1f), color = Color(0xFF2E7D32))
                    // Dismissing only clears the flag. The effect above turns it on again only
                    // when markSeenAndWasNew reports a paid quote as new.
                    TextButton(onClick = DismissPaymentBanner(showPaymentBanner), content = `ComposableSingletons$EventDetailScreenKt`.lambda_14)
                }
            }
        }
        // Every user who sees this section gets every quote; QuoteCard decides which answers to
        // offer.
        quotes.value.forEach { QuoteCard(it, myId, onChatClick, scope, onUpdateQuote) }
        // The organizer gets no offer form for their own event; every other viewer does, and the
        // submitted offer goes through SubmitQuote.
        if (!isEventOrganizer) QuoteOfferForm(bOptions, scope) { type, amount, quantity, message -> submitQuote(type, amount, quantity, message) }
    }
}

/** One quote with its status, and the answers open to whoever did not make the last move. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun QuoteCard(
    quote: BusinessQuoteApiDto,
    myId: String,
    onChatClick: (String) -> Unit,
    scope: CoroutineScope,
    onUpdateQuote: suspend (Long, String, Double?, String?) -> Result<BusinessQuoteApiDto>,
) {
    // Keyed by quote.id, so when a different quote lands in this list position the counter form
    // starts closed and empty instead of keeping the previous quote's input.
    val showCounterForm = remember(quote.id) { mutableStateOf(false) }
    val counterAmount = remember(quote.id) { mutableStateOf("") }
    val counterMessage = remember(quote.id) { mutableStateOf("") }
    // Three colours: one for ACCEPTED and PAID, one for REJECTED and WITHDRAWN, and the third for
    // every other status, including PENDING and COUNTER_OFFERED.
    val statusColor = when (quote.status) {
        "ACCEPTED", "PAID" -> Color(0xFF2E7D32)
        "REJECTED", "WITHDRAWN" -> Color(0xFFD32F2F)
        else -> Color(0xFFF59E0B)
    }
    Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("${quote.businessName ?: "Business"} · ${quote.opportunityType}", fontWeight = FontWeight.Bold)
            // " × quantity" is appended only when quantity is non-null; otherwise only the amount
            // is shown.
            Text("₹${quote.amount}" + (quote.quantity?.let { " × $it" } ?: ""))
            quote.message?.let { Text(it, fontSize = 13.sp) }
            // The colour is passed as the Long form of its packed value; the trailing () draws the
            // content that QuoteItemContent returns.
            QuoteItemContent(QuoteChatClick(onChatClick)::invoke, quote, statusColor.value.toLong())()
            // Answers show only while the quote is PENDING or COUNTER_OFFERED, and only to the
            // party who did not make the last change. For example, a business that has just
            // countered sees no buttons until the other side replies.
            if ((quote.status == "PENDING" || quote.status == "COUNTER_OFFERED") && quote.lastUpdatedBy != myId) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Accept and reject are launched in the section's scope rather than this
                    // card's, so they are cancelled only when the whole section leaves
                    // composition.
                    Button(onClick = { scope.launch { acceptQuote(onUpdateQuote, quote) } }, content = `ComposableSingletons$EventDetailScreenKt`.lambda_9)
                    OutlinedButton(onClick = { scope.launch { rejectQuote(onUpdateQuote, quote) } }, content = `ComposableSingletons$EventDetailScreenKt`.lambda_11)
                    TextButton(onClick = { setShowCounterForm(showCounterForm, true) }) { Text("Counter") }
                }
            }
            // The counter form stays open until something clears showCounterForm;
            // submitCounterOffer is handed that flag along with both text fields.
            if (showCounterForm.value) {
                `ComposableSingletons$EventDetailScreenKt`.lambda_12()
                OutlinedTextField(counterAmount.value, { counterAmount.value = it }, label = { Text("Counter amount (₹)") })
                OutlinedTextField(counterMessage.value, { counterMessage.value = it }, label = { Text("Counter message") })
                Button(onClick = {
                    scope.launch { submitCounterOffer(onUpdateQuote, quote, counterAmount, counterMessage, showCounterForm) }
                }) { Text("Send Counter") }
            }
        }
    }
}

/** A business picks one of the event's opportunities and sends its offer. */
@Composable
private fun QuoteOfferForm(
    bOptions: List<String>,
    scope: CoroutineScope,
    onSubmitQuote: suspend (String, Double, Int?, String) -> Result<BusinessQuoteApiDto>,
) {
    // These states are remembered without keys, so the chosen type and the typed text survive
    // recompositions for as long as the form stays in composition.
    val showSubmitForm = remember { mutableStateOf(false) }
    val type = remember { mutableStateOf("") }
    val amountStr = remember { mutableStateOf("") }
    val quantityStr = remember { mutableStateOf("") }
    val messageStr = remember { mutableStateOf("") }
    val isSubmitting = remember { mutableStateOf(false) }
    // Stalls are offered per stall, so only they take a quantity.
    val requiresQuantity = type.value.equals("Stalls", ignoreCase = true)
    // Until an option is picked, only one button per option is drawn and the function returns
    // early. Picking an option stores its name in type and opens the form.
    if (!showSubmitForm.value) {
        bOptions.forEach { option ->
            OutlinedButton(onClick = { type.value = option; OpenSubmitFormAction(showSubmitForm)() }, modifier = Modifier.fillMaxWidth()) {
                Text("Offer for $option")
            }
        }
        return
    }
    `ComposableSingletons$EventDetailScreenKt`.lambda_19()
    Text(type.value, fontWeight = FontWeight.SemiBold)
    // Amount, quantity and message are kept as raw strings; SubmitQuoteAction receives the holders
    // themselves, not parsed values.
    OutlinedTextField(amountStr.value, AmountChangeAction(amountStr), label = { Text("Amount (₹)") }, modifier = Modifier.fillMaxWidth())
    // requiresQuantity also goes to SubmitQuoteAction, so the action knows whether the quantity
    // field was shown.
    if (requiresQuantity) OutlinedTextField(quantityStr.value, QuantityChangeAction(quantityStr), label = { Text("Quantity") }, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(messageStr.value, MessageChangeAction(messageStr), label = { Text("Message") }, modifier = Modifier.fillMaxWidth())
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = CloseSubmitFormAction(showSubmitForm), content = `ComposableSingletons$EventDetailScreenKt`.lambda_17)
        // type.value is captured as a plain string at this recomposition. The button is disabled
        // while isSubmitting is true, and SubmitQuoteAction receives that same flag.
        OutlinedButton(
            onClick = SubmitQuoteAction(scope, requiresQuantity, onSubmitQuote, type.value, amountStr, quantityStr, isSubmitting, messageStr, showSubmitForm),
            enabled = !isSubmitting.value,
            content = { SubmitButtonLabel(isSubmitting)(this) },
        )
    }
}
