/*
 * Shows which helper made a counter offer as a small slate-grey caption, padded 8 dp horizontally
 * and 4 dp vertically, with the helper's name inserted into the text as given.
 */
package com.zaltero.ui.screens.helper

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zaltero.domain.model.CounterOffer
import com.zaltero.ui.theme.slate500

@Composable
fun OfferedByLabel(offer: CounterOffer) {
    Text("Offered by ${offer.helperName}",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = slate500, fontSize = 11.sp)
}
