/*
 * Lays out the label of an accept action for one counter offer: a small white check icon, a 4 dp
 * gap, then the bold amount in rupees. As an extension on RowScope it can only be called inside a
 * Row's content.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.CounterOffer
import com.zaltero.ui.theme.white

@Composable
fun RowScope.CounterOfferAcceptContent(offer: CounterOffer) {
    Icon(Icons.Default.Check, null, modifier = Modifier.size(14.dp), tint = white)
    Spacer(Modifier.width(4.dp))
    // toInt() drops any fraction rather than rounding, so 249.75 reads as "Accept ₹249". The icon
    // has no content description, so this text is what accessibility services announce.
    Text("Accept \u20b9${offer.offeredAmount.toInt()}", fontSize = 12.sp,
        fontWeight = FontWeight.Bold, color = white)
}
