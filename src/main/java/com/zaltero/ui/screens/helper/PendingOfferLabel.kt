/*
 * Shows the current user's own counter offer as a bold, warning-coloured label that gives the
 * amount in rupees and notes that it is awaiting approval.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.CounterOffer
import com.zaltero.ui.theme.statusWarning

@Composable
fun PendingOfferLabel(offer: CounterOffer) {
    // As in the accept label, toInt() truncates any fraction, so 99.9 shows as ₹99.
    Text(
        "Your Offer: \u20b9${offer.offeredAmount.toInt()} (Pending Approval)",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = statusWarning, fontSize = 11.sp, fontWeight = FontWeight.Bold
    )
}
